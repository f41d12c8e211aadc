/*
 * Holds one BaseConnection reference, set either by the one-argument constructor or later through
 * init after the no-argument constructor.
 */
package com.wm.dd.jdbcx.sybasebase;

import com.wm.driver.jdbc.sybasebase.BaseConnection;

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
