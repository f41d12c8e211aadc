/*
 * Ties the connection handed out to its pooled connection and to the messages it reports with.
 * Both can be set by the constructor or later by init.
 */
package com.wm.dd.jdbcx.db2base;

import com.wm.jdbc.db2base.DriverMessages;

/**
 * The connection handed out by a pooled connection.
 */
public class BaseConnectionWrapper
{
    private static String footprint = "$Revision: #1 $";

    public BasePooledConnection pooledConnection;
    public DriverMessages messages;

    /**
     * The fields stay null until init is called.
     */
    public BaseConnectionWrapper()
    {
    }

    public BaseConnectionWrapper(BasePooledConnection pooledConnection, DriverMessages messages)
    {
        init(pooledConnection, messages);
    }

    public void init(BasePooledConnection pooledConnection, DriverMessages messages)
    {
        this.pooledConnection = pooledConnection;
        this.messages = messages;
    }
}
