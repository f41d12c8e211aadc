package com.wm.jdbc.openedgebase;

/**
 * Protocol side of a connection. A connectionState of 1 means the connection can no longer be used.
 */
public class BaseImplConnection
{
    private static String footprint = "$Revision: #1 $";

    public int connectionState;

    public BaseImplConnection()
    {
    }
}
