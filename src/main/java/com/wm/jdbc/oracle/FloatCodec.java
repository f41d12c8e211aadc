package com.wm.jdbc.oracle;

/**
 * BINARY_FLOAT bytes: the IEEE bits, most significant first, with the sign bit flipped for
 * positive numbers and every bit inverted for negative ones, so that the bytes sort as the
 * numbers do.
 */
class FloatCodec {
    private static String footprint = "$Revision: #1 $";

	static float decode(byte[] bytes) {
		int bits = ((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16) | ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
		bits = (bits & 0x80000000) != 0 ? bits ^ 0x80000000 : ~bits;
		return Float.intBitsToFloat(bits);
	}
}
