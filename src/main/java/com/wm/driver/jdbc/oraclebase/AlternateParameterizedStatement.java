/*
 * Adds nothing to ParameterizedStatementImpl. Both constructors hand everything to the parent
 * unchanged, so it behaves exactly as its parent and differs only in type.
 */
package com.wm.driver.jdbc.oraclebase;

/**
 * The statement with parameters used when the connection's statementMode is not 0.
 */
public class AlternateParameterizedStatement extends ParameterizedStatementImpl {
    private static String footprint = "$Revision: #1 $";

	public AlternateParameterizedStatement() {
	}

	public AlternateParameterizedStatement(BaseConnection connection, String sql, int resultSetType, int resultSetConcurrency,
			int resultSetHoldability, boolean isParameterizedQuery, StatementContext context, String[] columnNames) {
		super(connection, sql, resultSetType, resultSetConcurrency, resultSetHoldability, isParameterizedQuery, context, columnNames);
	}
}
