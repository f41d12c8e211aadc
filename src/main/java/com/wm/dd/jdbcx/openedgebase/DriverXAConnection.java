/*
 * Records a BaseConnection together with the DriverDataSource it was obtained from. The
 * two-argument constructor calls init, so an empty instance has both fields null until init runs.
 */
package com.wm.dd.jdbcx.openedgebase;

import com.wm.jdbc.openedgebase.BaseConnection;

public class DriverXAConnection
{
    private static String footprint = "$Revision: #1 $";

    public DriverDataSource dataSource;
    public BaseConnection connection;

    public DriverXAConnection()
    {
    }

    public DriverXAConnection(DriverDataSource dataSource, BaseConnection connection)
    {
        init(dataSource, connection);
    }

    public void init(DriverDataSource dataSource, BaseConnection connection)
    {
        this.dataSource = dataSource;
        this.connection = connection;
    }
}
