package com.wm.driver.jdbc.oraclebase;

/**
 * What owns a cursor: its connection and the state of its definitions.
 */
public class ConnectionOwner {
    private static String footprint = "$Revision: #1 $";

	public ConnectionState connection;
	/**
	 * The definitions the server keeps for the owner's statement; null when it keeps none.
	 */
	public Object defineCache;
	public Object sessionInfo;

	public ConnectionOwner getEnvironment() {
		return this;
	}

	public Object getSessionInfo() {
		return sessionInfo;
	}
}
