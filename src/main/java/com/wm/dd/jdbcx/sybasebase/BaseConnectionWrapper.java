/*
 * Joins a BasePooledConnection with the MessageHandler used alongside it. The two-argument
 * constructor delegates to initialize, so an instance built empty can be filled in later by
 * calling initialize with both values.
 */
package com.wm.dd.jdbcx.sybasebase;

import com.wm.driver.jdbc.sybasebase.MessageHandler;

public class BaseConnectionWrapper
{
    private static String footprint = "$Revision: #1 $";

    public BasePooledConnection pooledConnection;
    public MessageHandler messages;

    public BaseConnectionWrapper()
    {
    }

    public BaseConnectionWrapper(BasePooledConnection pooledConnection, MessageHandler messages)
    {
        initialize(pooledConnection, messages);
    }

    public void initialize(BasePooledConnection pooledConnection, MessageHandler messages)
    {
        this.pooledConnection = pooledConnection;
        this.messages = messages;
    }
}
