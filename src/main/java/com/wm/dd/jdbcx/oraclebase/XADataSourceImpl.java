package com.wm.dd.jdbcx.oraclebase;

/**
 * The data source of XA connections.
 */
public class XADataSourceImpl {
    private static String footprint = "$Revision: #1 $";
}
