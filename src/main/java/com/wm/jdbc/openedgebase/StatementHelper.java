package com.wm.jdbc.openedgebase;

/**
 * Helps a statement run on the server.
 */
public class StatementHelper
{
    private static String footprint = "$Revision: #1 $";
}
