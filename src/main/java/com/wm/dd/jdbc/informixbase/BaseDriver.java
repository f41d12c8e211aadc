package com.wm.dd.jdbc.informixbase;

/**
 * Base of the drivers; DriverSupport takes the driver's name from its toString().
 */
public class BaseDriver
{
    private static String footprint = "$Revision: #1 $";
}
