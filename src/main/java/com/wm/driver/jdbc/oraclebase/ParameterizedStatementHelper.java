/*
 * Pairs a ParameterizedStatementImpl with the File that dispatches its messages; after the
 * no-argument constructor both fields stay null until init sets them.
 */
package com.wm.driver.jdbc.oraclebase;

/**
 * Sends the messages of a ParameterizedStatementImpl.
 */
public class ParameterizedStatementHelper {
    private static String footprint = "$Revision: #1 $";

	public ParameterizedStatementImpl statement;
	public File messageDispatcher;

	public ParameterizedStatementHelper() {
	}

	public ParameterizedStatementHelper(ParameterizedStatementImpl statement, File messageDispatcher) {
		init(statement, messageDispatcher);
	}

	public void init(ParameterizedStatementImpl statement, File messageDispatcher) {
		this.statement = statement;
		this.messageDispatcher = messageDispatcher;
	}
}
