package com.wm.dd.db2util;

/**
 * Bytes a request borrows while it is built; release hands them back.
 */
public class UtilTempBuffer
{
    private static String footprint = "$Revision: #1 $";

    private byte[] bytes = new byte[0];

    public byte[] get(int size)
    {
        if (bytes.length < size)
            bytes = new byte[size];
        return bytes;
    }

    /**
     * Drops the bytes when the connection closes; keeps them for the next request otherwise.
     */
    public void release(boolean closing)
    {
        if (closing)
            bytes = new byte[0];
    }
}
