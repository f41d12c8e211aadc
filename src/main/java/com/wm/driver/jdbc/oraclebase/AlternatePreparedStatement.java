package com.wm.driver.jdbc.oraclebase;

/**
 * The prepared statement used when the connection's statementMode is not 0.
 */
public class AlternatePreparedStatement extends PreparedStatementImpl {
    private static String footprint = "$Revision: #1 $";

	public AlternatePreparedStatement() {
	}

	public AlternatePreparedStatement(StatementImpl statement, StatementContext context, PrepareProperties prepareProperties) {
		super(statement, context, prepareProperties);
	}
}
