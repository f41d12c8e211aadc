package com.wm.dd.sqlserverutil;

/**
 * The characters of a string as an array and the offset they start at.
 */
public final class StringInternals
{
    private static String footprint = "$Revision: #1 $";

    public static char[] getValue(String value)
    {
        return value.toCharArray();
    }

    public static int getOffset(String value)
    {
        return 0;
    }
}
