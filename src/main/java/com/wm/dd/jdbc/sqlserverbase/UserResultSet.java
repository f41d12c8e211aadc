package com.wm.dd.jdbc.sqlserverbase;

/**
 * A result set as the user sees it.
 */
public class UserResultSet
{
    private static String footprint = "$Revision: #1 $";
}
