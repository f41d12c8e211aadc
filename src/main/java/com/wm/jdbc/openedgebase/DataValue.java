package com.wm.jdbc.openedgebase;

/**
 * A value with its type: 10 for character data, 4 for an integer.
 */
public class DataValue
{
    private static String footprint = "$Revision: #1 $";

    public final int type;
    public final Object value;

    public DataValue(int type, Object value)
    {
        this.type = type;
        this.value = value;
    }
}
