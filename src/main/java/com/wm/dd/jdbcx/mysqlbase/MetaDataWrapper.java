/*
 * Pairs database metadata with the BaseConnectionWrapper it was read from. The two-argument
 * constructor delegates to init, which can also fill an empty instance later.
 */
package com.wm.dd.jdbcx.mysqlbase;

import java.sql.DatabaseMetaData;

public class MetaDataWrapper
{
    private static String footprint = "$Revision: #1 $";

    public DatabaseMetaData metaData;
    public BaseConnectionWrapper connection;

    public MetaDataWrapper()
    {
    }

    public MetaDataWrapper(DatabaseMetaData metaData, BaseConnectionWrapper connection)
    {
        init(metaData, connection);
    }

    public void init(DatabaseMetaData metaData, BaseConnectionWrapper connection)
    {
        this.metaData = metaData;
        this.connection = connection;
    }
}
