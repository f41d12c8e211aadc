/*
 * Keeps temporary bytes in a ByteArrayOutputStream: writes go to the stream getOutputStream
 * returns, and getInputStream reads a copy of what has been written so far.
 */
package com.wm.dd.sqlserverutil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A temporary buffer held in memory.
 */
public class DefaultTempBuffer extends UtilTempBuffer
{
    private static String footprint = "$Revision: #1 $";

    private ByteArrayOutputStream data = new ByteArrayOutputStream();

    public OutputStream getOutputStream()
    {
        return data;
    }

    public InputStream getInputStream()
    {
        // toByteArray takes a copy, so writes made after this call do not show in the returned
        // stream.
        return new ByteArrayInputStream(data.toByteArray());
    }

    public long getLength()
    {
        return data.size();
    }

    public void reset()
    {
        data.reset();
    }

    public void clear(boolean release)
    {
        // With release a new stream replaces the old one, dropping its grown array; a stream
        // handed out earlier then writes to the discarded one. Without release, reset keeps the
        // capacity.
        if (release)
            data = new ByteArrayOutputStream();
        else
            data.reset();
    }
}
