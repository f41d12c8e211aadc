/*
 * Holds the source that handed out this connection; the no-argument constructor leaves it null
 * until init sets it.
 */
package com.wm.driver.jdbc.oraclebase;

/**
 * A connection handed out by a LogicalConnectionSource.
 */
public class LogicalConnection {
    private static String footprint = "$Revision: #1 $";

	public LogicalConnectionSource source;

	public LogicalConnection() {
	}

	public LogicalConnection(LogicalConnectionSource source) {
		init(source);
	}

	public void init(LogicalConnectionSource source) {
		this.source = source;
	}
}
