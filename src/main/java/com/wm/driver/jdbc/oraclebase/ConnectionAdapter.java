package com.wm.driver.jdbc.oraclebase;

import java.sql.Connection;

/**
 * Adapts a connection for the objects created on it.
 */
public class ConnectionAdapter {
    private static String footprint = "$Revision: #1 $";

	public Connection parent;

	public ConnectionAdapter() {
	}

	public ConnectionAdapter(Connection parent) {
		init(parent);
	}

	public void init(Connection parent) {
		this.parent = parent;
	}
}
