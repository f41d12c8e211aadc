package com.wm.dd.jdbc.sqlserverbase;

import java.sql.SQLException;

/**
 * A character value held as the first charCount chars of chars.
 */
public class CharData extends BaseData
{
    private static String footprint = "$Revision: #1 $";

    public char[] chars;
    public int charCount;

    public CharData(BaseConnection connection, int type, int maxLength)
    {
        super(connection, type);
        chars = new char[maxLength];
    }

    public Object getObject() throws SQLException
    {
        return isNull() ? null : new String(chars, 0, charCount);
    }
}
