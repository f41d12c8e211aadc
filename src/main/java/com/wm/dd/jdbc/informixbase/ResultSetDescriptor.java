package com.wm.dd.jdbc.informixbase;

/**
 * Describes the columns of a result set.
 */
public class ResultSetDescriptor
{
    private static String footprint = "$Revision: #1 $";
}
