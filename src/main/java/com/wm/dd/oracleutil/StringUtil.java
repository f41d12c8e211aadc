package com.wm.dd.oracleutil;

/**
 * The characters of a string as an array and the offset of the first one in it.
 */
public class StringUtil {
    private static String footprint = "$Revision: #1 $";

	public static char[] getChars(String s) {
		return s.toCharArray();
	}

	public static int getOffset(String s) {
		return 0;
	}
}
