package com.wm.dd.sqlserverutil;

public class RuntimeInfo
{
    private static String footprint = "$Revision: #1 $";

    /**
     * The Java specification version as a number: "1.5" gives 1.5, "17" gives 17.
     */
    public static float getJavaVersion()
    {
        return Float.parseFloat(System.getProperty("java.specification.version"));
    }
}
