package com.wm.jdbc.openedgebase;

/**
 * How a value is built; DEFAULT is the only kind.
 */
public class ValueKinds
{
    private static String footprint = "$Revision: #1 $";

    public static final ValueKinds DEFAULT = new ValueKinds();
}
