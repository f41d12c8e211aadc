/*
 * Links a BaseConnection to the PooledConnectionSource it came from. The two-argument constructor
 * delegates to init, so an instance built empty can be filled in later by calling init.
 */
package com.wm.dd.jdbcx.sqlserverbase;

import com.wm.dd.jdbc.sqlserverbase.BaseConnection;

public class XAConnectionImpl
{
    private static String footprint = "$Revision: #1 $";

    public PooledConnectionSource dataSource;
    public BaseConnection connection;

    public XAConnectionImpl()
    {
    }

    public XAConnectionImpl(PooledConnectionSource dataSource, BaseConnection connection)
    {
        init(dataSource, connection);
    }

    public void init(PooledConnectionSource dataSource, BaseConnection connection)
    {
        this.dataSource = dataSource;
        this.connection = connection;
    }
}
