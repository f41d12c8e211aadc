package com.wm.dd.jdbc.informixbase;

/**
 * Options of a result set.
 */
public class ResultSetOptions
{
    private static String footprint = "$Revision: #1 $";
}
