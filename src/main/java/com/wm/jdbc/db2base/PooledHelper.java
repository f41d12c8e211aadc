/*
 * Keeps a pooled java.sql.Connection. The one-argument constructor goes through init, which a
 * blank instance can call later.
 */
package com.wm.jdbc.db2base;

import java.sql.Connection;

/**
 * Serves a connection handed out by a pool.
 */
public class PooledHelper
{
    private static String footprint = "$Revision: #1 $";

    public Connection connection;

    public PooledHelper()
    {
    }

    public PooledHelper(Connection connection)
    {
        init(connection);
    }

    public void init(Connection connection)
    {
        this.connection = connection;
    }
}
