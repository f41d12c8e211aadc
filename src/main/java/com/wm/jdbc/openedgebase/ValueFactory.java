package com.wm.jdbc.openedgebase;

/**
 * Builds the values that cursors return.
 */
public class ValueFactory
{
    private static String footprint = "$Revision: #1 $";

    public DataValue createValue(int type, ValueKinds kind, Object value)
    {
        return new DataValue(type, value);
    }
}
