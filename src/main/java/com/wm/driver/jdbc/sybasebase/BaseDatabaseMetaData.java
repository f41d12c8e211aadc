/*
 * Holds the connection and the settings that a metadata object answers from. The two-argument
 * constructor sets both through initialize, so an instance made with no arguments keeps null
 * fields until initialize is called.
 */
package com.wm.driver.jdbc.sybasebase;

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
        initialize(connection, info);
    }

    public void initialize(BaseConnection connection, MetaDataInfo info)
    {
        this.connection = connection;
        this.info = info;
    }
}
