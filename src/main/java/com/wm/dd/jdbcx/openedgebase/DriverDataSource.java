package com.wm.dd.jdbcx.openedgebase;

/**
 * The data source an XA connection comes from.
 */
public class DriverDataSource
{
    private static String footprint = "$Revision: #1 $";
}
