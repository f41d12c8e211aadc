/*
 * Holds one character value as a String. getObject returns the string, or null when the value is
 * marked null.
 */
package com.wm.dd.jdbc.sqlserverbase;

import java.sql.SQLException;

/**
 * A character value held as a String.
 */
public class StringData extends BaseData
{
    private static String footprint = "$Revision: #1 $";

    public String value;
    /**
     * This is fixed at construction. Nothing here checks value against it.
     */
    public final int maxLength;

    public StringData(BaseConnection connection, int type, int maxLength)
    {
        super(connection, type);
        this.maxLength = maxLength;
    }

    public Object getObject() throws SQLException
    {
        return isNull() ? null : value;
    }
}
