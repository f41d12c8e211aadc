/*
 * Pairs a connection with its metadata settings; the no-argument constructor leaves both null
 * until init is called, and init may set them again later.
 */
package com.wm.jdbc.openedgebase;

public class BaseDatabaseMetaData
{
    private static String footprint = "$Revision: #1 $";

    public BaseConnection connection;
    public MetaDataInfo info;

    public BaseDatabaseMetaData()
    {
    }

    public BaseDatabaseMetaData(BaseConnection connection, MetaDataInfo info)
    {
        init(connection, info);
    }

    public void init(BaseConnection connection, MetaDataInfo info)
    {
        this.connection = connection;
        this.info = info;
    }
}
