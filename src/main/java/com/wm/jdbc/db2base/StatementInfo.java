package com.wm.jdbc.db2base;

/**
 * What a statement knows of its result.
 */
public class StatementInfo
{
    private static String footprint = "$Revision: #1 $";
}
