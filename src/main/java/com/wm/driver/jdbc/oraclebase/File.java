package com.wm.driver.jdbc.oraclebase;

/**
 * Dispatches the messages of a statement to its connection.
 */
public class File {
    private static String footprint = "$Revision: #1 $";
}
