package com.wm.dd.db2util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * The characters of a Reader as the bytes of their UTF-8 encoding.
 */
public class ReaderInputStream extends InputStream
{
    private static String footprint = "$Revision: #1 $";

    private final Reader reader;
    private byte[] bytes = new byte[0];
    private int position;

    public ReaderInputStream(Reader reader)
    {
        this.reader = reader;
    }

    public int read() throws IOException
    {
        while (position >= bytes.length)
        {
            char[] chars = new char[1024];
            int n = reader.read(chars);
            if (n < 0)
                return -1;
            bytes = new String(chars, 0, n).getBytes(StandardCharsets.UTF_8);
            position = 0;
        }
        return bytes[position++] & 0xFF;
    }

    public void close() throws IOException
    {
        reader.close();
    }
}
