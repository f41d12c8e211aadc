package com.wm.dd.sqlserverutil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Bytes written at given offsets into storage that grows by chunks. A buffer handed out to a reader
 * is not reusable until that reader is done with it.
 */
public class ChunkedByteBuffer
{
    private static String footprint = "$Revision: #1 $";

    public boolean reusable = true;
    private byte[] data;
    private final int chunkSize;
    private long length;

    public ChunkedByteBuffer(int chunkSize)
    {
        this.chunkSize = chunkSize;
        data = new byte[chunkSize];
    }

    public void write(long offset, byte[] b, int off, int len) throws UtilException
    {
        ensure(offset + len);
        System.arraycopy(b, off, data, (int) offset, len);
        length = Math.max(length, offset + len);
    }

    /**
     * Reads len bytes from the reader into the buffer at offset; returns the count read.
     */
    public int write(long offset, com.wm.jdbc.sqlserver.TdsReader reader, int len) throws UtilException
    {
        ensure(offset + len);
        reader.readBytes(data, (int) offset, len);
        length = Math.max(length, offset + len);
        return len;
    }

    private void ensure(long end) throws UtilException
    {
        if (data == null)
            throw new UtilException("The buffer has been released.");
        if (end > data.length)
            data = Arrays.copyOf(data, (int) ((end + chunkSize - 1) / chunkSize * chunkSize));
    }

    /**
     * Empties the buffer; mode 2 also keeps its storage for the next value.
     */
    public void reset(int mode)
    {
        length = 0;
        reusable = true;
        if (mode != 2)
            data = new byte[chunkSize];
    }

    public long getLength()
    {
        return length;
    }

    public byte[] getData()
    {
        return Arrays.copyOf(data, (int) length);
    }

    public InputStream getInputStream()
    {
        return new ByteArrayInputStream(data, 0, (int) length);
    }

    public void release(boolean closing) throws UtilException
    {
        data = null;
        length = 0;
    }
}
