package com.wm.driver.jdbc.sybasebase;

/**
 * Where the SQL text of a statement comes from.
 */
public class SqlSource
{
    private static String footprint = "$Revision: #1 $";
}
