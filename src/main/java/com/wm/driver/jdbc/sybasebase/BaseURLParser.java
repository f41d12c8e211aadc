package com.wm.driver.jdbc.sybasebase;

/**
 * Parses the connection URL of a driver.
 */
public class BaseURLParser
{
    private static String footprint = "$Revision: #1 $";
}
