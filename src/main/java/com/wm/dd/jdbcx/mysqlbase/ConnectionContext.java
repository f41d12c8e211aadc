package com.wm.dd.jdbcx.mysqlbase;

/**
 * The data source an XA connection comes from.
 */
public class ConnectionContext
{
    private static String footprint = "$Revision: #1 $";
}
