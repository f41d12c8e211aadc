/*
 * Pairs database metadata with its SqlContext. It is set by the constructor or later by
 * initialize.
 */
package com.wm.dd.jdbcx.informixbase;

import java.sql.DatabaseMetaData;

public class DatabaseMetaDataWrapper
{
    private static String footprint = "$Revision: #1 $";

    public DatabaseMetaData metaData;
    public SqlContext context;

    /**
     * Both fields stay null until initialize is called.
     */
    public DatabaseMetaDataWrapper()
    {
    }

    public DatabaseMetaDataWrapper(DatabaseMetaData metaData, SqlContext context)
    {
        initialize(metaData, context);
    }

    public void initialize(DatabaseMetaData metaData, SqlContext context)
    {
        this.metaData = metaData;
        this.context = context;
    }
}
