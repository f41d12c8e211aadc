/*
 * Pairs a parameter's Value with a connection. The conversions hand the work to the Value,
 * supplying the error messages to report through.
 */
package com.wm.driver.jdbc.oraclebase;

import java.sql.SQLException;

/**
 * A value the user set on a parameter, with the connection whose messages its conversions use.
 */
public class BaseParameter {
    private static String footprint = "$Revision: #1 $";

	private final Value value;
	private final BaseConnection connection;

	public BaseParameter(Value value, BaseConnection connection) {
		this.value = value;
		this.connection = connection;
	}

	public Value getValue() {
		return value;
	}

	public BaseConnection getConnection() {
		return connection;
	}

	public String getString() throws SQLException {
		// Takes its error messages from the stored connection.
		return value.getString(-1, connection.getErrorMessages());
	}

	/**
	 * Reports through the errors passed in, not through the stored connection's messages.
	 */
	public String convertToString(int length, BaseConnection connection, ErrorMessages errors) throws SQLException {
		return value.getString(length, errors);
	}

	public byte[] convertToBytes(int length, BaseConnection connection, ErrorMessages errors) throws SQLException {
		return value.getBytes(length, null, errors);
	}
}
