package com.wm.jdbc.db2base;

/**
 * The code page a value's characters are counted in when a checksum is taken over it.
 */
public class BaseCodePage
{
    private static String footprint = "$Revision: #1 $";

    public final String name;

    public BaseCodePage(String name)
    {
        this.name = name;
    }
}
