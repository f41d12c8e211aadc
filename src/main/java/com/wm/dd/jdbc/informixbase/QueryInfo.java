package com.wm.dd.jdbc.informixbase;

/**
 * What is known of a query and its results.
 */
public class QueryInfo
{
    private static String footprint = "$Revision: #1 $";
}
