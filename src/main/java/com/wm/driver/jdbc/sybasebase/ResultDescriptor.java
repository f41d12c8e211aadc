package com.wm.driver.jdbc.sybasebase;

/**
 * Describes the columns of a result.
 */
public class ResultDescriptor
{
    private static String footprint = "$Revision: #1 $";
}
