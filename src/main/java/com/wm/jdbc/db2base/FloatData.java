/*
 * Holds a REAL value as a float. Both getNumber and getString start from Float.toString, so 0.1f
 * gives 0.1 rather than the longer decimal of its widened double; getString gives null when isNull
 * is set.
 */
package com.wm.jdbc.db2base;

/**
 * A REAL value held as a Java float.
 */
public abstract class FloatData extends BaseData
{
    private static String footprint = "$Revision: #1 $";

    public float value;
    public int precision;
    public boolean nullable;

    protected FloatData(BaseConnection connection, int type)
    {
        super(connection, type);
    }

    protected java.math.BigDecimal getNumber(ExceptionFactory ef)
    {
        return new java.math.BigDecimal(Float.toString(value));
    }

    public String getString(int maxLength, ExceptionFactory ef)
    {
        return isNull ? null : truncate(Float.toString(value), maxLength);
    }
}
