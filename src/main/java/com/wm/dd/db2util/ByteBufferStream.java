package com.wm.dd.db2util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bytes held for a value or a reply of the connection, growing as they are written: written and
 * read at any position as well as appended; release drops them.
 */
public class ByteBufferStream extends ByteArrayOutputStream
{
    private static String footprint = "$Revision: #1 $";

    public void release(boolean closing) throws DataException
    {
        reset();
    }

    public void clear() throws DataException
    {
        reset();
    }

    public synchronized long length()
    {
        return count;
    }

    private void ensure(long end)
    {
        if (end > buf.length)
            buf = java.util.Arrays.copyOf(buf, (int) Math.max(end, buf.length * 2L));
        if (end > count)
        {
            java.util.Arrays.fill(buf, count, (int) end, (byte) 0);
            count = (int) end;
        }
    }

    /**
     * Writes len bytes at position (growing the bytes held when it lies beyond their end).
     */
    public synchronized int write(long position, byte[] bytes, int offset, int len)
    {
        ensure(position + len);
        System.arraycopy(bytes, offset, buf, (int) position, len);
        return len;
    }

    public synchronized int write(long position, byte b)
    {
        ensure(position + 1);
        buf[(int) position] = b;
        return 1;
    }

    /**
     * Reads up to len bytes from position; answers the bytes read, -1 at the end.
     */
    public synchronized int read(long position, byte[] bytes, int offset, int len) throws DataException
    {
        if (position >= count)
            return len == 0 ? 0 : -1;
        int n = (int) Math.min(len, count - position);
        System.arraycopy(buf, (int) position, bytes, offset, n);
        return n;
    }

    /**
     * Writes what stream holds from position on; answers the bytes written.
     */
    public long load(long position, InputStream stream) throws DataException
    {
        byte[] chunk = new byte[8192];
        long written = 0;
        try
        {
            for (int n; (n = stream.read(chunk)) > 0; written += n)
                write(position + written, chunk, 0, n);
        }
        catch (IOException e)
        {
            throw new DataException(1018, e.getMessage());
        }
        return written;
    }

    /**
     * A stream of the bytes held now.
     */
    public synchronized InputStream getInputStream()
    {
        return new ByteArrayInputStream(buf, 0, count);
    }
}
