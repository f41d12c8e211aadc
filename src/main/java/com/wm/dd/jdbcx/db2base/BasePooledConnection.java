/*
 * Holds the one physical connection a pooled connection stands over. It is set by the constructor
 * or later by init.
 */
package com.wm.dd.jdbcx.db2base;

import com.wm.jdbc.db2base.BaseConnection;

/**
 * A pooled connection over one physical connection.
 */
public class BasePooledConnection
{
    private static String footprint = "$Revision: #1 $";

    public BaseConnection physicalConnection;

    /**
     * physicalConnection stays null until init is called.
     */
    public BasePooledConnection()
    {
    }

    public BasePooledConnection(BaseConnection physicalConnection)
    {
        init(physicalConnection);
    }

    public void init(BaseConnection physicalConnection)
    {
        this.physicalConnection = physicalConnection;
    }
}
