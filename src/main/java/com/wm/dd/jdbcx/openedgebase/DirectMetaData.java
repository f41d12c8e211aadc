package com.wm.dd.jdbcx.openedgebase;

import java.sql.DatabaseMetaData;

/**
 * The metadata wrapper that the finalizing creators hand out.
 */
public class DirectMetaData extends DatabaseMetaDataWrapper
{
    private static String footprint = "$Revision: #1 $";

    public DirectMetaData()
    {
    }

    public DirectMetaData(DatabaseMetaData metaData, ConnectionHandle connection)
    {
        super(metaData, connection);
    }
}
