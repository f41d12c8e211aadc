/*
 * Pairs a DatabaseMetaData with the BaseConnectionWrapper it was obtained through. The
 * two-argument constructor delegates to initialize, so an empty instance can be filled in later by
 * calling initialize.
 */
package com.wm.dd.jdbcx.sybasebase;

import java.sql.DatabaseMetaData;

public class BaseDatabaseMetaDataWrapper
{
    private static String footprint = "$Revision: #1 $";

    public DatabaseMetaData metaData;
    public BaseConnectionWrapper connection;

    public BaseDatabaseMetaDataWrapper()
    {
    }

    public BaseDatabaseMetaDataWrapper(DatabaseMetaData metaData, BaseConnectionWrapper connection)
    {
        initialize(metaData, connection);
    }

    public void initialize(DatabaseMetaData metaData, BaseConnectionWrapper connection)
    {
        this.metaData = metaData;
        this.connection = connection;
    }
}
