package com.wm.jdbc.oracle;

/**
 * What a row carries of a LOB: its locator and, for a short one, its data inline. getBuffer holds
 * a header byte at getOffset() and the inline data after it.
 */
public class LobData {

	private static String footprint = "$Revision: #1 $";

	private final byte[] locator;
	private final byte[] buffer;
	private final OracleImplConnection connection;
	/**
	 * A temporary LOB of the server that the connection frees with the statement; null for a LOB
	 * of a table.
	 */
	public Object lobReference;

	public LobData(byte[] locator, byte[] inline, OracleImplConnection connection) {
		this.locator = locator;
		this.connection = connection;
		buffer = new byte[1 + (inline == null ? 0 : inline.length)];
		if (inline != null)
			System.arraycopy(inline, 0, buffer, 1, inline.length);
	}

	public int getInlineLength() {
		return buffer.length - 1;
	}

	public byte[] getBuffer() {
		return buffer;
	}

	public int getOffset() {
		return 0;
	}

	public byte[] getLocatorData() {
		return locator;
	}

	/**
	 * How the characters of a CLOB are stored: 1 UTF-16LE, 2 UTF-16BE, 4 the character set.
	 */
	public int getCharsetForm() {
		return new LobLocator(locator, false, true, false, connection).getCharsetForm();
	}
}
