package com.wm.dd.db2util;

/**
 * The release of the Java platform the driver runs on, as major.minor ("1.8" for Java 8,
 * "17.0" for Java 17).
 */
public class JavaVersion
{
    private static String footprint = "$Revision: #1 $";

    public static float getRelease()
    {
        String spec = System.getProperty("java.specification.version", "1.0");
        int dot = spec.indexOf('.');
        return Float.parseFloat(dot < 0 ? spec + ".0" : spec.substring(0, Math.min(spec.length(), dot + 2)));
    }
}
