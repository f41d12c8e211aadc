/*
 * Records a BaseConnection together with the ConnectionContext it was obtained from. The
 * two-argument constructor calls init, so an instance made empty has both fields null until init
 * runs.
 */
package com.wm.dd.jdbcx.mysqlbase;

import com.wm.dd.jdbc.mysqlbase.BaseConnection;

public class XAConnectionWrapper
{
    private static String footprint = "$Revision: #1 $";

    public ConnectionContext dataSource;
    public BaseConnection connection;

    public XAConnectionWrapper()
    {
    }

    public XAConnectionWrapper(ConnectionContext dataSource, BaseConnection connection)
    {
        init(dataSource, connection);
    }

    public void init(ConnectionContext dataSource, BaseConnection connection)
    {
        this.dataSource = dataSource;
        this.connection = connection;
    }
}
