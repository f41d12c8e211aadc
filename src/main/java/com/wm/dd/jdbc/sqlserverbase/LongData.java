/*
 * Holds one eight-byte integer read for a column. getObject returns it as a Long, or null when the
 * value is marked null.
 */
package com.wm.dd.jdbc.sqlserverbase;

import java.sql.SQLException;

/**
 * An eight-byte integer value.
 */
public class LongData extends BaseData
{
    private static String footprint = "$Revision: #1 $";

    public long value;

    public LongData(BaseConnection connection, int type)
    {
        super(connection, type);
    }

    public Object getObject() throws SQLException
    {
        // The value field is ignored whenever isNull() reports true.
        return isNull() ? null : Long.valueOf(value);
    }
}
