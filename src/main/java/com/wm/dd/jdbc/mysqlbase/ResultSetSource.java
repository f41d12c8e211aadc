package com.wm.dd.jdbc.mysqlbase;

/**
 * Where the rows of a result set come from.
 */
public class ResultSetSource
{
    private static String footprint = "$Revision: #1 $";
}
