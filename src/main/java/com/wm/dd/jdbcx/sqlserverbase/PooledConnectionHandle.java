/*
 * Ties a connection handle to its PooledConnectionImpl and the ErrorHandler for its errors.
 * PooledCallableStatement keeps it in its connection field, and the finalizable statement and
 * result set pass it to their parents' constructors.
 */
package com.wm.dd.jdbcx.sqlserverbase;

import com.wm.dd.jdbc.sqlserverbase.ErrorHandler;

public class PooledConnectionHandle
{
    private static String footprint = "$Revision: #1 $";

    public PooledConnectionImpl pooledConnection;
    public ErrorHandler errorHandler;

    public PooledConnectionHandle()
    {
    }

    public PooledConnectionHandle(PooledConnectionImpl pooledConnection, ErrorHandler errorHandler)
    {
        init(pooledConnection, errorHandler);
    }

    /**
     * Replaces both fields on every call; the two-argument constructor relies on it.
     */
    public void init(PooledConnectionImpl pooledConnection, ErrorHandler errorHandler)
    {
        this.pooledConnection = pooledConnection;
        this.errorHandler = errorHandler;
    }
}
