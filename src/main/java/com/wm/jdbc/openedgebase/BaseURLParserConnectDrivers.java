package com.wm.jdbc.openedgebase;

/**
 * The URL parser used when a driver has none of its own.
 */
public class BaseURLParserConnectDrivers extends BaseURLParser
{
    private static String footprint = "$Revision: #1 $";
}
