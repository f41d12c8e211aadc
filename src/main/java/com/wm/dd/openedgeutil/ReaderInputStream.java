/*
 * Splits each char read from the Reader into two bytes, returning the high byte first and holding
 * the low byte in low until the next read.
 */
package com.wm.dd.openedgeutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * The characters of a Reader as bytes, two per character, high byte first.
 */
public class ReaderInputStream extends InputStream
{
    private static String footprint = "$Revision: #1 $";

    private Reader source;
    private int low = -1;

    public ReaderInputStream(Reader source)
    {
        this.source = source;
    }

    @Override
    public int read() throws IOException
    {
        if (low != -1)
        {
            int b = low;
            low = -1;
            return b;
        }
        int c = source.read();
        if (c == -1)
            return -1;
        // Masking keeps low within 0..255, so it never equals the -1 that means no byte is
        // pending; 'A' (65) yields 0, then 65.
        low = c & 0xFF;
        return c >> 8;
    }

    @Override
    public void close() throws IOException
    {
        source.close();
    }
}
