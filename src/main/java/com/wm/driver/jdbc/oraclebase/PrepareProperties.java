package com.wm.driver.jdbc.oraclebase;

/**
 * The settings a statement is prepared with.
 */
public class PrepareProperties {
    private static String footprint = "$Revision: #1 $";

	public String sql;
}
