/*
 * Holds an eight-byte floating point column value in the public doubleValue field; getObject boxes
 * it as a Double, or gives null when the value is null.
 */
package com.wm.dd.jdbc.sqlserverbase;

import java.sql.SQLException;

/**
 * An eight-byte floating point value.
 */
public class BaseFloat extends BaseData
{
    private static String footprint = "$Revision: #1 $";

    public double doubleValue;

    public BaseFloat(BaseConnection connection, int type)
    {
        super(connection, type);
    }

    public Object getObject() throws SQLException
    {
        return isNull() ? null : Double.valueOf(doubleValue);
    }
}
