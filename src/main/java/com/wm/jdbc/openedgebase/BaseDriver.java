package com.wm.jdbc.openedgebase;

/**
 * Base of the drivers; DriverUtils takes the driver's name from its toString().
 */
public class BaseDriver
{
    private static String footprint = "$Revision: #1 $";
}
