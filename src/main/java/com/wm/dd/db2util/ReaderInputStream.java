/*
 * Adapts a character Reader into a byte stream. It reads up to 1024 characters at a time, encodes
 * them to UTF-8 into a buffer, and hands that buffer out one byte per read. A refill happens only
 * after every byte of the previous batch has been returned.
 */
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
    private int pending = -1;

    public ReaderInputStream(Reader reader)
    {
        this.reader = reader;
    }

    public int read() throws IOException
    {
        while (position >= bytes.length)
        {
            char[] chars = new char[1024];
            int off = 0;
            if (pending >= 0)
            {
                chars[0] = (char) pending;
                off = 1;
                pending = -1;
            }
            int n = reader.read(chars, off, chars.length - off);
            if (n < 0)
            {
                if (off == 0)
                    return -1;
                n = 0;
            }
            else if (n > 0 && Character.isHighSurrogate(chars[off + n - 1]))
            {
                pending = chars[off + n - 1];
                n--;
            }
            bytes = new String(chars, 0, off + n).getBytes(StandardCharsets.UTF_8);
            position = 0;
        }
        return bytes[position++] & 0xFF;
    }

    public void close() throws IOException
    {
        reader.close();
    }
}
