package com.wm.jdbc.openedgebase;

/**
 * Parses the connection URL of a driver.
 */
public class BaseURLParser
{
    private static String footprint = "$Revision: #1 $";
}
