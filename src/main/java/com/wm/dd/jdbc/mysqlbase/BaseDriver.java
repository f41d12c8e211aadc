package com.wm.dd.jdbc.mysqlbase;

/**
 * Base of the drivers; ConnectionFactory takes the driver's name from its toString().
 */
public class BaseDriver
{
    private static String footprint = "$Revision: #1 $";
}
