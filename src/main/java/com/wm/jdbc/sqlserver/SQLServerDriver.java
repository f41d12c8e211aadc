/*
 * Loading the class registers a driver instance through a static initializer. main runs it in
 * command-line mode, and on failure it prints only the exception message to standard error.
 */
package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserverbase.BaseDriver;

public class SQLServerDriver
extends BaseDriver
{
    private static String footprint = "$Revision: #1 $";

    public SQLServerDriver()
    {
    }

    static
    {
        register(new SQLServerDriver());
    }

    public static void main(String args[])
    {
        try
        {
            runFromCommandLine(new SQLServerDriver());
        }
        catch (Exception e)
        {
            System.err.println(e.getMessage());
        }
    }
}
