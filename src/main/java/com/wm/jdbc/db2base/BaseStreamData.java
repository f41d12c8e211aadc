/*
 * Holds a stream value wrapped in a BaseInputStream with no limit. getBytes drains the stream and
 * puts a stream over the bytes in its place so the value can be read again; setBytes and setObject
 * both go through setStream, which keeps isNull in step with the stream.
 */
package com.wm.jdbc.db2base;

import java.io.InputStream;

/**
 * A value given as a stream of bytes (setBinaryStream).
 */
public abstract class BaseStreamData extends BaseData
{
    private static String footprint = "$Revision: #1 $";

    public BaseInputStream stream;

    protected BaseStreamData()
    {
    }

    protected BaseStreamData(BaseConnection connection, int type)
    {
        super(connection, type);
    }

    public void setStream(InputStream stream)
    {
        isNull = stream == null;
        // Limit -1 lets the whole stream through; no exception factory is passed.
        this.stream = stream == null ? null : new BaseInputStream(stream, -1, connection, null);
    }

    /**
     * The bytes of the stream, read whole; the stream is then read again from its start.
     */
    public byte[] getBytes()
    {
        if (stream == null)
            return null;
        try
        {
            byte[] bytes = stream.readAllBytes();
            // readAllBytes leaves the stream at its end, so a new stream over the same array is
            // needed for later reads to start again.
            setBytes(bytes);
            return bytes;
        }
        catch (java.io.IOException e)
        {
            // Read failures are rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    public void setBytes(byte[] bytes)
    {
        setStream(bytes == null ? null : new java.io.ByteArrayInputStream(bytes));
    }

    public void setObject(int type, Object value) throws java.sql.SQLException
    {
        if (value != null && !(value instanceof InputStream))
            super.setObject(type, value);
        setStream((InputStream) value);
    }

    public void populate(BaseData source) throws java.sql.SQLException
    {
        super.populate(source);
        // The stream object is shared with the source, so reading from either one consumes the
        // other.
        stream = ((BaseStreamData) source).stream;
    }
}
