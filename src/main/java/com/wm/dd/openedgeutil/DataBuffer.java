/*
 * Accumulates bytes written at arbitrary offsets into one array that grows in multiples of
 * chunkSize, and exposes the written prefix as a stream until release drops the storage.
 */
package com.wm.dd.openedgeutil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Bytes written at given offsets into storage that grows by chunks, read back as a stream.
 */
public class DataBuffer
{
    private static String footprint = "$Revision: #1 $";

    private byte[] data;
    private int chunkSize;
    private long length;

    public DataBuffer(int chunkSize)
    {
        this.chunkSize = chunkSize;
        data = new byte[chunkSize];
    }

    public void write(long offset, byte[] b, int off, int len) throws UtilException
    {
        if (data == null)
            throw new UtilException("The storage has been released.");
        long end = offset + len;
        // Grows to end rounded up to a multiple of chunkSize: with chunkSize 100 and end 250, (250
        // + 99) / 100 * 100 = 300.
        if (end > data.length)
            data = Arrays.copyOf(data, (int) ((end + chunkSize - 1) / chunkSize * chunkSize));
        System.arraycopy(b, off, data, (int) offset, len);
        // length is the highest end written, so a gap skipped by a later write reads back as zero
        // bytes.
        length = Math.max(length, end);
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
