package com.wm.dd.jdbc.sqlserverbase;

import java.sql.SQLException;

import java.util.Arrays;

/**
 * A value held as the bytes the server sent: length of the bytes in data are used.
 */
public class ByteArrayData extends BaseData
{
    private static String footprint = "$Revision: #1 $";

    public byte[] data;
    public int length;

    public ByteArrayData(BaseConnection connection, int type, int maxLength)
    {
        super(connection, type);
        data = new byte[maxLength];
    }

    public Object getObject() throws SQLException
    {
        return isNull() ? null : Arrays.copyOf(data, length);
    }
}
