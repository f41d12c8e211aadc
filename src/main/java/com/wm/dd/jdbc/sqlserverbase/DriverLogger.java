package com.wm.dd.jdbc.sqlserverbase;

/**
 * Logs what a statement does.
 */
public class DriverLogger
{
    private static String footprint = "$Revision: #1 $";
}
