package com.wm.dd.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.BaseImplConnection;
import com.wm.dd.jdbc.sqlserverbase.ConnectionProperties;

import java.sql.SQLException;

/**
 * The SQL Server side of a connection.
 */
public class SQLServerImplConnection extends BaseImplConnection
{
    private static String footprint = "$Revision: #1 $";

    String host;
    int port;
    String database;
    String user;
    String password;

    public SQLServerImplConnection()
    {
    }

    public void open(BaseConnection connection, ConnectionProperties properties) throws SQLException
    {
        options = properties;
        host = properties.getProperty("serverName");
        port = Integer.parseInt(properties.getProperty("portNumber"));
        database = properties.getProperty("databaseName");
        user = properties.getProperty("user");
        password = properties.getProperty("password");
    }

    public void close() throws SQLException
    {
        status = 1;
    }
}
