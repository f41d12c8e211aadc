package com.wm.driver.jdbc.oraclebase;

/**
 * Properties of the database that the metadata reports beside the server's own.
 */
public class DatabaseProperties {
    private static String footprint = "$Revision: #1 $";
}
