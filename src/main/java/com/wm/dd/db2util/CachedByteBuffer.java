package com.wm.dd.db2util;

/**
 * Bytes kept to be read again in the order they were written (a reply saved so that the socket is
 * free); read takes them from the front.
 */
public class CachedByteBuffer
{
    private static String footprint = "$Revision: #1 $";

    private ByteBufferStream bytes;
    private long readPosition;

    public CachedByteBuffer(int size)
    {
        bytes = new ByteBufferStream();
    }

    /**
     * Starts with the first size bytes of buffer.
     */
    public CachedByteBuffer(ByteBufferStream buffer, int size) throws DataException
    {
        bytes = new ByteBufferStream();
        byte[] held = new byte[size];
        int n = buffer.read(0, held, 0, size);
        if (n > 0)
            bytes.write(0, held, 0, n);
    }

    public int available()
    {
        return (int) (bytes.length() - readPosition);
    }

    public int read(byte[] target, int offset, int len) throws DataException
    {
        int n = bytes.read(readPosition, target, offset, len);
        if (n > 0)
            readPosition += n;
        return n;
    }

    public void write(byte[] source, int offset, int len)
    {
        bytes.write(bytes.length(), source, offset, len);
    }

    public void clear() throws DataException
    {
        bytes.clear();
        readPosition = 0;
    }

    public void release() throws DataException
    {
        clear();
    }
}
