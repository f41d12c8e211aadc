package com.wm.dd.jdbcx.db2base;

/**
 * The settings of the XA connections of a data source.
 */
public class XAConnectionConfig
{
    private static String footprint = "$Revision: #1 $";
}
