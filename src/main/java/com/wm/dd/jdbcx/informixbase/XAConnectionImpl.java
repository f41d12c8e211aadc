/*
 * Records a BaseConnection together with the ConnectionDescriptor it was obtained from. The
 * two-argument constructor calls init, so an instance made empty has both fields null until init
 * runs.
 */
package com.wm.dd.jdbcx.informixbase;

import com.wm.dd.jdbc.informixbase.BaseConnection;

public class XAConnectionImpl
{
    private static String footprint = "$Revision: #1 $";

    public ConnectionDescriptor dataSource;
    public BaseConnection connection;

    public XAConnectionImpl()
    {
    }

    public XAConnectionImpl(ConnectionDescriptor dataSource, BaseConnection connection)
    {
        init(dataSource, connection);
    }

    public void init(ConnectionDescriptor dataSource, BaseConnection connection)
    {
        this.dataSource = dataSource;
        this.connection = connection;
    }
}
