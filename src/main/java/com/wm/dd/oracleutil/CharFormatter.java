package com.wm.dd.oracleutil;

/**
 * Writes the decimal digits of a number into a char array and answers the position after them.
 */
public class CharFormatter {
    private static String footprint = "$Revision: #1 $";

	public static int appendInt(char[] chars, int position, int value) {
		return appendPaddedInt(chars, position, value, 1);
	}

	/**
	 * Pads with leading zeros to width digits.
	 */
	public static int appendPaddedInt(char[] chars, int position, int value, int width) {
		String digits = Integer.toString(value);
		for (int i = digits.length(); i < width; i++)
			chars[position++] = '0';
		digits.getChars(0, digits.length(), chars, position);
		return position + digits.length();
	}
}
