package com.wm.dd.oracleutil;

/**
 * Checks a condition the code relies on.
 */
public class Debug {
    private static String footprint = "$Revision: #1 $";

	public static void assertTrue(String message, boolean condition) {
		if (!condition)
			throw new IllegalStateException(message);
	}
}
