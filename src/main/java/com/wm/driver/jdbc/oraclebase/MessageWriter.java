package com.wm.driver.jdbc.oraclebase;

import java.sql.SQLException;

/**
 * Where a value writes itself when the rows of a result are spooled.
 */
public interface MessageWriter {
	void writeBoolean(boolean value) throws SQLException;

	void writeInt(int value) throws SQLException;

	void writeLong(long value) throws SQLException;

	void writeString(String value) throws SQLException;

	void writeBytes(byte[] bytes, int offset, int length) throws SQLException;

	/**
	 * asStream: the bytes are read back as a stream.
	 */
	void writeBytes(byte[] bytes, boolean asStream) throws SQLException;
}
