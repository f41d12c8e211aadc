/*
 * Holds a Reader parameter value with a JDBC type that starts as LONGVARCHAR. setObject stores the
 * reader and the null flag, and populate copies the reader reference from another instance.
 */
package com.wm.jdbc.db2base;

import java.io.Reader;

/**
 * A value given as a stream of characters (setCharacterStream).
 */
public abstract class BaseCharacterStreamData extends BaseData
{
    private static String footprint = "$Revision: #1 $";

    public Reader reader;
    public int jdbcType = java.sql.Types.LONGVARCHAR;
    public boolean nullable;

    /**
     * Relies on BaseData's no-argument constructor, so no connection or type is passed.
     */
    protected BaseCharacterStreamData()
    {
    }

    protected BaseCharacterStreamData(BaseConnection connection, int type)
    {
        super(connection, type);
    }

    public void setObject(int type, Object value) throws java.sql.SQLException
    {
        // Any other non-null value goes to BaseData.setObject before the cast below.
        if (value != null && !(value instanceof Reader))
            super.setObject(type, value);
        isNull = value == null;
        reader = (Reader) value;
    }

    public void populate(BaseData source) throws java.sql.SQLException
    {
        super.populate(source);
        // The Reader is shared with the source, so reading from either advances both.
        reader = ((BaseCharacterStreamData) source).reader;
    }
}
