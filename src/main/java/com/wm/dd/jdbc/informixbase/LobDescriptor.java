package com.wm.dd.jdbc.informixbase;

/**
 * Describes a large object.
 */
public class LobDescriptor
{
    private static String footprint = "$Revision: #1 $";
}
