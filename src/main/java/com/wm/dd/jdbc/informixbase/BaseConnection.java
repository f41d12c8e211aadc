package com.wm.dd.jdbc.informixbase;

/**
 * The connection object of a driver. DriverSupport attaches the driver's impl connection
 * (exceptionFactory) and its name (protocolHandler); readers on the connection lock on it.
 */
public class BaseConnection
{
    private static String footprint = "$Revision: #1 $";

    public DriverConnectionImpl exceptionFactory;
    public String protocolHandler;
    public int protocolVersion;

    public BaseConnection()
    {
    }
}
