/*
 * Holds one four-byte float read for a column. getObject returns it boxed, or null when the value
 * is marked null.
 */
package com.wm.dd.jdbc.sqlserverbase;

import java.sql.SQLException;

/**
 * A four-byte floating point value.
 */
public class FloatData extends BaseData
{
    private static String footprint = "$Revision: #1 $";

    /**
     * This value counts only while isNull() is false; getObject ignores it otherwise.
     */
    public float floatValue;

    public FloatData(BaseConnection connection, int type)
    {
        super(connection, type);
    }

    public Object getObject() throws SQLException
    {
        return isNull() ? null : Float.valueOf(floatValue);
    }
}
