/*
 * Holds an INTEGER value as an int. getIntValue returns it without consulting isNull, and
 * getNumber widens it to an exact BigDecimal of scale 0.
 */
package com.wm.jdbc.db2base;

/**
 * A INTEGER value held as a Java int.
 */
public abstract class IntegerData extends BaseData
{
    private static String footprint = "$Revision: #1 $";

    public int value;
    public int precision;
    public boolean nullable;

    public int getIntValue() throws java.sql.SQLException
    {
        return value;
    }

    protected IntegerData(BaseConnection connection, int type)
    {
        super(connection, type);
    }

    protected java.math.BigDecimal getNumber(ExceptionFactory ef)
    {
        return java.math.BigDecimal.valueOf(value);
    }
}
