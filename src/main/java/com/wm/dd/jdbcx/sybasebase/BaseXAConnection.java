/*
 * Links a BaseConnection to the BaseConnectionPoolDataSource it came from. The two-argument
 * constructor delegates to init, so an empty instance can be filled in later by calling init.
 */
package com.wm.dd.jdbcx.sybasebase;

import com.wm.driver.jdbc.sybasebase.BaseConnection;

public class BaseXAConnection
{
    private static String footprint = "$Revision: #1 $";

    public BaseConnectionPoolDataSource dataSource;
    public BaseConnection connection;

    public BaseXAConnection()
    {
    }

    public BaseXAConnection(BaseConnectionPoolDataSource dataSource, BaseConnection connection)
    {
        init(dataSource, connection);
    }

    public void init(BaseConnectionPoolDataSource dataSource, BaseConnection connection)
    {
        this.dataSource = dataSource;
        this.connection = connection;
    }
}
