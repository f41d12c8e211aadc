/*
 * Holds the one BaseConnection behind a pooled connection; ConnectionHandle reaches it through its
 * pooledConnection field.
 */
package com.wm.dd.jdbcx.openedgebase;

import com.wm.jdbc.openedgebase.BaseConnection;

public class DriverPooledConnection
{
    private static String footprint = "$Revision: #1 $";

    public BaseConnection connection;

    public DriverPooledConnection()
    {
    }

    public DriverPooledConnection(BaseConnection connection)
    {
        init(connection);
    }

    public void init(BaseConnection connection)
    {
        this.connection = connection;
    }
}
