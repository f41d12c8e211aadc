package com.wm.driver.jdbc.oraclebase;

/**
 * The pooled connection that hands out logical connections.
 */
public class LogicalConnectionSource {
    private static String footprint = "$Revision: #1 $";
}
