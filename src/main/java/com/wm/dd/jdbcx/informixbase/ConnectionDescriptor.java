package com.wm.dd.jdbcx.informixbase;

/**
 * The data source an XA connection comes from.
 */
public class ConnectionDescriptor
{
    private static String footprint = "$Revision: #1 $";
}
