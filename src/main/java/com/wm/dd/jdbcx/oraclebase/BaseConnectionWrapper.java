/*
 * Ties the connection to its BasePooledConnection and the ErrorMessages it uses. The statement,
 * callable, prepared, metadata and result set wrappers here point to it through their connection
 * field.
 */
package com.wm.dd.jdbcx.oraclebase;

import com.wm.driver.jdbc.oraclebase.ErrorMessages;

/**
 * The connection handed out by a pooled connection.
 */
public class BaseConnectionWrapper {
    private static String footprint = "$Revision: #1 $";

	public BasePooledConnection pooledConnection;
	public ErrorMessages messages;

	public BaseConnectionWrapper() {
	}

	public BaseConnectionWrapper(BasePooledConnection pooledConnection, ErrorMessages messages) {
		init(pooledConnection, messages);
	}

	public void init(BasePooledConnection pooledConnection, ErrorMessages messages) {
		this.pooledConnection = pooledConnection;
		this.messages = messages;
	}
}
