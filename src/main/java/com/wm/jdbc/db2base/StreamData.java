/*
 * Holds a LONGVARCHAR value given as an InputStream; setObject records the stream and its null
 * flag, and populate copies them from another value.
 */
package com.wm.jdbc.db2base;

import java.io.InputStream;

/**
 * A value given as a stream of the bytes of its text.
 */
public abstract class StreamData extends BaseData
{
    private static String footprint = "$Revision: #1 $";

    public InputStream stream;

    protected StreamData()
    {
        type = java.sql.Types.LONGVARCHAR;
    }

    public void setObject(int type, Object value) throws java.sql.SQLException
    {
        if (value != null && !(value instanceof InputStream))
            super.setObject(type, value);
        isNull = value == null;
        stream = (InputStream) value;
    }

    public void populate(BaseData source) throws java.sql.SQLException
    {
        super.populate(source);
        // source must be a StreamData; afterwards both hold the same stream object.
        stream = ((StreamData) source).stream;
    }
}
