package com.wm.jdbc.db2base;

/**
 * A single value held as a Java Object.
 */
public abstract class BaseScalarData extends BaseData
{
    private static String footprint = "$Revision: #1 $";

    public Object value;
    public int precision;
    public boolean nullable;

    protected BaseScalarData(BaseConnection connection, int type)
    {
        super(connection, type);
    }
}
