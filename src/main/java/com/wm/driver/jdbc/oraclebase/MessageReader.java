package com.wm.driver.jdbc.oraclebase;

import java.sql.SQLException;

/**
 * Reads back what a value wrote to a MessageWriter.
 */
public interface MessageReader {
	boolean readBoolean() throws SQLException;

	int readInt() throws SQLException;

	long readLong() throws SQLException;

	String readString() throws SQLException;

	byte[] readBytes() throws SQLException;

	/**
	 * Reads length bytes that writeBytes(bytes, offset, length) wrote.
	 */
	void readBytes(byte[] bytes, int offset, int length) throws SQLException;

	java.io.InputStream readStream() throws SQLException;
}
