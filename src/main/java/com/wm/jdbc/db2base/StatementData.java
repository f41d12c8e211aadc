package com.wm.jdbc.db2base;

/**
 * The values bound to the parameters of a statement.
 */
public class StatementData
{
    private static String footprint = "$Revision: #1 $";
}
