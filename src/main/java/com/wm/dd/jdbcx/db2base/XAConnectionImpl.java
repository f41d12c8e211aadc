/*
 * Holds the XA settings of a data source and the physical connection an XA connection runs over.
 * Both are set by the constructor or later by init.
 */
package com.wm.dd.jdbcx.db2base;

import com.wm.jdbc.db2base.BaseConnection;
import java.sql.SQLException;

/**
 * An XA connection over one physical connection.
 */
public class XAConnectionImpl
{
    private static String footprint = "$Revision: #1 $";

    public XAConnectionConfig config;
    public BaseConnection physicalConnection;

    /**
     * Both fields stay null until init is called.
     */
    public XAConnectionImpl()
    {
    }

    public XAConnectionImpl(XAConnectionConfig config, BaseConnection physicalConnection) throws SQLException
    {
        init(config, physicalConnection);
    }

    /**
     * This declares SQLException, so the constructor that calls it declares it as well.
     */
    public void init(XAConnectionConfig config, BaseConnection physicalConnection) throws SQLException
    {
        this.config = config;
        this.physicalConnection = physicalConnection;
    }
}
