package com.wm.driver.jdbc.oraclebase;

/**
 * The statement used when the connection's statementMode is not 0.
 */
public class AlternateStatement extends StatementImpl {
    private static String footprint = "$Revision: #1 $";

	public AlternateStatement() {
	}

	public AlternateStatement(BaseConnection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability) {
		super(connection, resultSetType, resultSetConcurrency, resultSetHoldability);
	}
}
