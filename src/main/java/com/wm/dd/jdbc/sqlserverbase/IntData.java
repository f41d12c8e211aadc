package com.wm.dd.jdbc.sqlserverbase;

import java.sql.SQLException;

/**
 * An integer value of up to four bytes; the bit types (71, 72) give it as a Boolean.
 */
public class IntData extends BaseData
{
    private static String footprint = "$Revision: #1 $";

    public int value;

    public IntData(BaseConnection connection, int type)
    {
        super(connection, type);
    }

    public Object getObject() throws SQLException
    {
        if (isNull())
            return null;
        if (type == 71 || type == 72)
            return Boolean.valueOf(value != 0);
        return Integer.valueOf(value);
    }
}
