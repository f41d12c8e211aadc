package com.wm.dd.jdbc.sqlserverbase;

public class BaseDatabaseMetaData
{
    private static String footprint = "$Revision: #1 $";

    public BaseConnection connection;
    public ConnectionProperties properties;

    public BaseDatabaseMetaData()
    {
    }

    public BaseDatabaseMetaData(BaseConnection connection, ConnectionProperties properties)
    {
        init(connection, properties);
    }

    public void init(BaseConnection connection, ConnectionProperties properties)
    {
        this.connection = connection;
        this.properties = properties;
    }
}
