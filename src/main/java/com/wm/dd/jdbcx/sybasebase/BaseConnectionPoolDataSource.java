package com.wm.dd.jdbcx.sybasebase;

/**
 * The data source an XA connection comes from.
 */
public class BaseConnectionPoolDataSource
{
    private static String footprint = "$Revision: #1 $";
}
