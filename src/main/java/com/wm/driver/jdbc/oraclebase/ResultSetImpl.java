package com.wm.driver.jdbc.oraclebase;

/**
 * The results of a SqlStatement.
 */
public class ResultSetImpl {
    private static String footprint = "$Revision: #1 $";

	public SqlStatement statement;
	public File messageDispatcher;

	public ResultSetImpl() {
	}

	public ResultSetImpl(SqlStatement statement, File messageDispatcher) {
		init(statement, messageDispatcher);
	}

	public void init(SqlStatement statement, File messageDispatcher) {
		this.statement = statement;
		this.messageDispatcher = messageDispatcher;
	}
}
