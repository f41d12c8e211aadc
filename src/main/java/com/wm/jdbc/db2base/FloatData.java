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
}
