/*
 * Holds one BaseConnection reference, set either by the one-argument constructor or later through
 * init after the no-argument constructor.
 */
package com.wm.dd.jdbcx.sqlserverbase;

import com.wm.dd.jdbc.sqlserverbase.BaseConnection;

public class PooledConnectionImpl
{
    private static String footprint = "$Revision: #1 $";

    public BaseConnection connection;

    public PooledConnectionImpl()
    {
    }

    public PooledConnectionImpl(BaseConnection connection)
    {
        init(connection);
    }

    public void init(BaseConnection connection)
    {
        this.connection = connection;
    }
}
