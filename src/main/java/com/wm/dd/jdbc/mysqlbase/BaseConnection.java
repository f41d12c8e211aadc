package com.wm.dd.jdbc.mysqlbase;

/**
 * The connection object of a driver. ConnectionFactory attaches the driver's impl connection and
 * its database type; readers on the connection lock on it.
 */
public class BaseConnection
{
    private static String footprint = "$Revision: #1 $";

    public ConnectionImpl implConnection;
    public String databaseType;
    public int implVariant;

    public BaseConnection()
    {
    }
}
