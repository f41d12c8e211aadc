package com.wm.dd.sqlserverutil;

public final class ByteUtils
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Reverses the bytes in place: big-endian to little-endian and back.
     */
    public static void reverse(byte[] bytes)
    {
        for (int i = 0, j = bytes.length - 1; i < j; i++, j--)
        {
            byte b = bytes[i];
            bytes[i] = bytes[j];
            bytes[j] = b;
        }
    }
}
