/*
 * Pairs database metadata with the ConnectionHandle it was read from. DirectMetaData extends this
 * class, and the two-argument constructor delegates to init.
 */
package com.wm.dd.jdbcx.openedgebase;

import java.sql.DatabaseMetaData;

public class DatabaseMetaDataWrapper
{
    private static String footprint = "$Revision: #1 $";

    public DatabaseMetaData metaData;
    public ConnectionHandle connection;

    public DatabaseMetaDataWrapper()
    {
    }

    public DatabaseMetaDataWrapper(DatabaseMetaData metaData, ConnectionHandle connection)
    {
        init(metaData, connection);
    }

    public void init(DatabaseMetaData metaData, ConnectionHandle connection)
    {
        this.metaData = metaData;
        this.connection = connection;
    }
}
