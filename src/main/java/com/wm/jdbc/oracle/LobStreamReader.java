package com.wm.jdbc.oracle;

import java.sql.SQLException;

/**
 * Reads the bytes of a BLOB through its locator.
 */
public class LobStreamReader {

	private static String footprint = "$Revision: #1 $";

	private final byte[] locator;
	private final OracleImplConnection connection;
	private final boolean isFile;
	private final LobAccessor owner;

	public LobStreamReader(LobData lobData, OracleImplConnection connection, boolean isFile, LobAccessor owner) {
		this(lobData.getLocatorData(), connection, isFile, owner);
	}

	/**
	 * isFile: the locator is of a BFILE (type 170).
	 */
	public LobStreamReader(byte[] locator, OracleImplConnection connection, boolean isFile, LobAccessor owner) {
		this.locator = locator;
		this.connection = connection;
		this.isFile = isFile;
		this.owner = owner;
	}

	public long getLength() throws SQLException {
		return connection.lobLength(locator);
	}

	/**
	 * Reads count bytes from position (counted from 1) into bytes at offset; answers how many
	 * there were.
	 */
	public int readBytes(byte[] bytes, int offset, long position, int count) throws SQLException {
		byte[] read = connection.lobRead(locator, position, count);
		System.arraycopy(read, 0, bytes, offset, read.length);
		return read.length;
	}
}
