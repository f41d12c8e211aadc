package com.wm.jdbc.openedgebase;

/**
 * The connection object of a driver. DriverUtils attaches the driver's impl connection and its
 * name; readers on the connection lock on it.
 */
public class BaseConnection
{
    private static String footprint = "$Revision: #1 $";

    public BaseImplConnection implConnection;
    public String driverName;
    public int implementationKind;

    public BaseConnection()
    {
    }
}
