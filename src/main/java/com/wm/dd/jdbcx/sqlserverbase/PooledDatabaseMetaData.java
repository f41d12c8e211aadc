/*
 * Pairs a DatabaseMetaData with the PooledConnectionHandle it was obtained through. The
 * two-argument constructor delegates to init, so an instance built empty can be filled in later by
 * calling init.
 */
package com.wm.dd.jdbcx.sqlserverbase;

import java.sql.DatabaseMetaData;

public class PooledDatabaseMetaData
{
    private static String footprint = "$Revision: #1 $";

    public DatabaseMetaData metaData;
    public PooledConnectionHandle connection;

    public PooledDatabaseMetaData()
    {
    }

    public PooledDatabaseMetaData(DatabaseMetaData metaData, PooledConnectionHandle connection)
    {
        init(metaData, connection);
    }

    public void init(DatabaseMetaData metaData, PooledConnectionHandle connection)
    {
        this.metaData = metaData;
        this.connection = connection;
    }
}
