package com.wm.driver.jdbc.oraclebase;

/**
 * A statement with parameters.
 */
public class ParameterizedStatementImpl {
    private static String footprint = "$Revision: #1 $";

	public BaseConnection connection;
	public String sql;
	public int resultSetType;
	public int resultSetConcurrency;
	public int resultSetHoldability;
	public boolean isParameterizedQuery;
	public StatementContext context;
	public String[] columnNames;

	public ParameterizedStatementImpl() {
	}

	public ParameterizedStatementImpl(BaseConnection connection, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability, boolean isParameterizedQuery, StatementContext context, String[] columnNames) {
		init(connection, sql, resultSetType, resultSetConcurrency, resultSetHoldability, isParameterizedQuery, context, columnNames);
	}

	public void init(BaseConnection connection, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability, boolean isParameterizedQuery, StatementContext context, String[] columnNames) {
		this.connection = connection;
		this.sql = sql;
		this.resultSetType = resultSetType;
		this.resultSetConcurrency = resultSetConcurrency;
		this.resultSetHoldability = resultSetHoldability;
		this.isParameterizedQuery = isParameterizedQuery;
		this.context = context;
		this.columnNames = columnNames;
	}
}
