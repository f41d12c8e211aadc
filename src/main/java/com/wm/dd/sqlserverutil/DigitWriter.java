package com.wm.dd.sqlserverutil;

public final class DigitWriter
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Writes value as digits decimal digits, padded with leading zeros, and returns the index after
     * them.
     */
    public static int writeDigits(char[] chars, int index, int value, int digits)
    {
        for (int i = index + digits - 1; i >= index; i--)
        {
            chars[i] = (char) ('0' + value % 10);
            value /= 10;
        }
        return index + digits;
    }
}
