/*
 * Holds a stream parameter value with its SQL type. setObject stores the stream and the null flag,
 * and populate copies the stream reference from another instance.
 */
package com.wm.jdbc.db2base;

import java.io.InputStream;

/**
 * A value given as a stream, of the SQL type sqlType.
 */
public abstract class AbstractStreamData extends BaseData
{
    private static String footprint = "$Revision: #1 $";

    public InputStream stream;
    public int sqlType;

    public void initialize(BaseConnection connection)
    {
        this.connection = connection;
    }

    public boolean matchesType(int sqlType)
    {
        // Matches only the exact sqlType stored in this instance.
        return sqlType == this.sqlType;
    }

    public void setObject(int type, Object value) throws java.sql.SQLException
    {
        // Any other non-null value goes to BaseData.setObject before the cast below.
        if (value != null && !(value instanceof InputStream))
            super.setObject(type, value);
        isNull = value == null;
        stream = (InputStream) value;
    }

    public void populate(BaseData source) throws java.sql.SQLException
    {
        super.populate(source);
        // The source must be an AbstractStreamData; the stream object is shared, so reading from
        // either instance advances both.
        stream = ((AbstractStreamData) source).stream;
    }
}
