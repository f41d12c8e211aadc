package com.wm.dd.jdbc.informixbase;

/**
 * Protocol side of a connection. A protocolHandler of 1 means the connection can no longer be used.
 */
public class DriverConnectionImpl
{
    private static String footprint = "$Revision: #1 $";

    public int protocolHandler;

    public DriverConnectionImpl()
    {
    }
}
