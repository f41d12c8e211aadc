package com.wm.jdbc.openedgebase;

/**
 * The server's handle of a statement.
 */
public class StatementHandle
{
    private static String footprint = "$Revision: #1 $";
}
