/*
 * Decodes bytes as ISO-8859-1, so each byte maps to the char of the same value 0..255; the
 * two-argument form starts at offset 0.
 */
package com.wm.dd.oracleutil;

import java.nio.charset.StandardCharsets;

/**
 * Reads bytes as text one character per byte.
 */
public class CharsetUtil {
    private static String footprint = "$Revision: #1 $";

	public static String decode(byte[] bytes, int offset, int length) {
		return new String(bytes, offset, length, StandardCharsets.ISO_8859_1);
	}

	public static String decode(byte[] bytes, int length) {
		return decode(bytes, 0, length);
	}
}
