package com.wm.dd.oracleutil;

import java.util.Arrays;

/**
 * The first length bytes of a row id, compared by content.
 */
public class RowId {
    private static String footprint = "$Revision: #1 $";

	private final byte[] bytes;

	public RowId(byte[] data, int length) {
		bytes = Arrays.copyOf(data, length);
	}

	public boolean equals(Object other) {
		return other instanceof RowId && Arrays.equals(bytes, ((RowId) other).bytes);
	}

	public int hashCode() {
		return Arrays.hashCode(bytes);
	}
}
