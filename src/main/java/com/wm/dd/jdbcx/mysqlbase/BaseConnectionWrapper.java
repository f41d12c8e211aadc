/*
 * Links a connection handed to the application with its BasePooledConnection and the
 * ExceptionMessages used for it. The statement, callable, prepared, metadata and result set
 * wrappers here point back to it through their connection field.
 */
package com.wm.dd.jdbcx.mysqlbase;

import com.wm.dd.jdbc.mysqlbase.ExceptionMessages;

public class BaseConnectionWrapper
{
    private static String footprint = "$Revision: #1 $";

    public BasePooledConnection pooledConnection;
    public ExceptionMessages messages;

    public BaseConnectionWrapper()
    {
    }

    public BaseConnectionWrapper(BasePooledConnection pooledConnection, ExceptionMessages messages)
    {
        init(pooledConnection, messages);
    }

    public void init(BasePooledConnection pooledConnection, ExceptionMessages messages)
    {
        this.pooledConnection = pooledConnection;
        this.messages = messages;
    }
}
