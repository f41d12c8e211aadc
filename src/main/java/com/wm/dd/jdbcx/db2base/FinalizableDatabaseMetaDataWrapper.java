/*
 * Passes both constructors straight to DatabaseMetaDataWrapper and declares no members of its own.
 */
package com.wm.dd.jdbcx.db2base;

import java.sql.DatabaseMetaData;

/**
 * The metadata wrapper of the creators that include finalizers.
 */
public class FinalizableDatabaseMetaDataWrapper extends DatabaseMetaDataWrapper
{
    private static String footprint = "$Revision: #1 $";

    public FinalizableDatabaseMetaDataWrapper()
    {
    }

    public FinalizableDatabaseMetaDataWrapper(DatabaseMetaData metaData, BaseConnectionWrapper connection)
    {
        super(metaData, connection);
    }
}
