package com.wm.driver.jdbc.sybasebase;

/**
 * Describes the data of a parameter.
 */
public class DataDescriptor
{
    private static String footprint = "$Revision: #1 $";
}
