package com.wm.dd.jdbc.mysqlbase;

/**
 * Connection properties handed to the database metadata.
 */
public class ConnectionProperties
{
    private static String footprint = "$Revision: #1 $";
}
