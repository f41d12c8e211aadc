package com.wm.dd.jdbc.mysqlbase;

/**
 * Protocol side of a connection. A state of 1 means the connection can no longer be used.
 */
public class ConnectionImpl
{
    private static String footprint = "$Revision: #1 $";

    public int state;

    public ConnectionImpl()
    {
    }
}
