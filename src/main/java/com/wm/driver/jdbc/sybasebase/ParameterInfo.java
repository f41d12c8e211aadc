package com.wm.driver.jdbc.sybasebase;

/**
 * Describes the parameters of a statement.
 */
public class ParameterInfo
{
    private static String footprint = "$Revision: #1 $";
}
