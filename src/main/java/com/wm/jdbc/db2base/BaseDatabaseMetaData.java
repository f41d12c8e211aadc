package com.wm.jdbc.db2base;

import java.sql.SQLException;

/**
 * The metadata of a connection.
 */
public class BaseDatabaseMetaData
{
    private static String footprint = "$Revision: #1 $";

    public BaseConnection connection;
    public MetaDataInfo info;

    public BaseDatabaseMetaData()
    {
    }

    public BaseDatabaseMetaData(BaseConnection connection, MetaDataInfo info) throws SQLException
    {
        init(connection, info);
    }

    public void init(BaseConnection connection, MetaDataInfo info) throws SQLException
    {
        this.connection = connection;
        this.info = info;
    }

    /**
     * The driver's version, as BaseDriver gives it.
     */
    public int getDriverMajorVersion()
    {
        return BaseDriver.MAJOR_VERSION;
    }

    public int getDriverMinorVersion()
    {
        return BaseDriver.MINOR_VERSION;
    }
}
