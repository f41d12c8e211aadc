/*
 * Pairs database metadata with the connection wrapper it came from. Unlike the statement wrappers,
 * the metadata comes before the connection in the arguments.
 */
package com.wm.dd.jdbcx.db2base;

import java.sql.DatabaseMetaData;

/**
 * Wraps the metadata of a pooled connection.
 */
public class DatabaseMetaDataWrapper
{
    private static String footprint = "$Revision: #1 $";

    public DatabaseMetaData metaData;
    public BaseConnectionWrapper connection;

    /**
     * Both fields stay null until init is called.
     */
    public DatabaseMetaDataWrapper()
    {
    }

    public DatabaseMetaDataWrapper(DatabaseMetaData metaData, BaseConnectionWrapper connection)
    {
        init(metaData, connection);
    }

    public void init(DatabaseMetaData metaData, BaseConnectionWrapper connection)
    {
        this.metaData = metaData;
        this.connection = connection;
    }
}
