package com.wm.dd.jdbc.oracle;

import com.wm.jdbc.oracle.OracleImplConnection;

/**
 * The bytes of a spooled row or stream column.
 */
public class ColumnData {
    private static String footprint = "$Revision: #1 $";

	private final byte[] data;
	final boolean isStream;

	public ColumnData(byte[] data, boolean compressed, boolean isStream, Object sessionInfo, OracleImplConnection connection) {
		this.data = data;
		this.isStream = isStream;
	}

	public byte[] getData() {
		return data;
	}

	public int getDataLength() {
		return data.length;
	}

	/**
	 * A LOB locator from server 10 on is 40 bytes or more and carries the row id of its row.
	 */
	public static boolean isRowIdData(byte[] data, long serverVersion) {
		return data != null && data.length >= 40 && serverVersion >= 1000000000L;
	}
}
