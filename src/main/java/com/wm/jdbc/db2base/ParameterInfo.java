package com.wm.jdbc.db2base;

/**
 * What a statement knows of its parameters.
 */
public class ParameterInfo
{
    private static String footprint = "$Revision: #1 $";
}
