/*
 * Holds the one BaseConnection behind a pooled connection; BaseConnectionWrapper reaches it
 * through its pooledConnection field.
 */
package com.wm.dd.jdbcx.mysqlbase;

import com.wm.dd.jdbc.mysqlbase.BaseConnection;

public class BasePooledConnection
{
    private static String footprint = "$Revision: #1 $";

    public BaseConnection connection;

    public BasePooledConnection()
    {
    }

    public BasePooledConnection(BaseConnection connection)
    {
        init(connection);
    }

    public void init(BaseConnection connection)
    {
        this.connection = connection;
    }
}
