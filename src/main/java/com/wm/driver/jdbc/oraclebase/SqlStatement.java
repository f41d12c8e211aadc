/*
 * Holds one statement's SQL text, connection and result-set type, concurrency and holdability,
 * plus the cursor and owning StatementImpl that StatementImpl.run fills in after execution. The
 * no-argument constructor followed by init sets the same fields as the five-argument constructor.
 */
package com.wm.driver.jdbc.oraclebase;

/**
 * A statement whose SQL is fixed when it is created.
 */
public class SqlStatement {
    private static String footprint = "$Revision: #1 $";

	public BaseConnection connection;
	public String sql;
	public int resultSetType;
	public int resultSetConcurrency;
	public int resultSetHoldability;
	public BaseCursor cursor;
	public StatementImpl owner;

	public SqlStatement() {
	}

	public SqlStatement(BaseConnection connection, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) {
		init(connection, sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	public void init(BaseConnection connection, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) {
		this.connection = connection;
		this.sql = sql;
		this.resultSetType = resultSetType;
		this.resultSetConcurrency = resultSetConcurrency;
		this.resultSetHoldability = resultSetHoldability;
	}
}
