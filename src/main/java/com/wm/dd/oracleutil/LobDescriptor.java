package com.wm.dd.oracleutil;

/**
 * The bytes of a locator that the server accepts as valid.
 */
public class LobDescriptor {
    private static String footprint = "$Revision: #1 $";

	public final byte[] bytes;
	public final int length;

	public LobDescriptor(byte[] bytes, int length) {
		this.bytes = bytes;
		this.length = length;
	}
}
