package com.wm.jdbc.openedgebase;

/**
 * Describes the columns of a result set.
 */
public class ResultSetDescriptor
{
    private static String footprint = "$Revision: #1 $";
}
