package com.wm.driver.jdbc.sybasebase;

/**
 * Protocol side of a connection. A state of 1 means the connection can no longer be used.
 */
public class BaseImplConnection
{
    private static String footprint = "$Revision: #1 $";

    public int state;

    public BaseImplConnection()
    {
    }
}
