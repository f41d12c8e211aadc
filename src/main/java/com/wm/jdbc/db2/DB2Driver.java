package com.wm.jdbc.db2;

import com.wm.jdbc.db2base.BaseDriver;

/**
 * The DB2 driver: loading the class registers it with DriverManager.
 */
public class DB2Driver extends BaseDriver
{
    private static String footprint = "$Revision: #1 $";

    static
    {
        register(new DB2Driver());
    }

    public DB2Driver()
    {
        super();
    }

    public static void main(String[] args)
    {
        runFromCommandLine(new DB2Driver());
    }
}
