package com.wm.driver.jdbc.oraclebase;

/**
 * The data of a stream column as a cursor spools it to a file.
 */
public abstract class RowStream {
    private static String footprint = "$Revision: #1 $";
}
