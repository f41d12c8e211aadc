/*
 * Links a connection handed to the application with its DriverPooledConnection and the
 * ExceptionFactory used for it. The statement, callable, prepared, metadata and result set
 * wrappers here hold it in their connection field.
 */
package com.wm.dd.jdbcx.openedgebase;

import com.wm.jdbc.openedgebase.ExceptionFactory;

public class ConnectionHandle
{
    private static String footprint = "$Revision: #1 $";

    public DriverPooledConnection pooledConnection;
    public ExceptionFactory messages;

    public ConnectionHandle()
    {
    }

    public ConnectionHandle(DriverPooledConnection pooledConnection, ExceptionFactory messages)
    {
        init(pooledConnection, messages);
    }

    public void init(DriverPooledConnection pooledConnection, ExceptionFactory messages)
    {
        this.pooledConnection = pooledConnection;
        this.messages = messages;
    }
}
