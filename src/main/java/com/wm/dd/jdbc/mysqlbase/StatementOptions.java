package com.wm.dd.jdbc.mysqlbase;

/**
 * Options of a callable statement.
 */
public class StatementOptions
{
    private static String footprint = "$Revision: #1 $";
}
