/*
 * Holds a SMALLINT as a short with its precision and nullability, and getNumber returns it as a
 * BigDecimal of scale 0, so 42 becomes 42.
 */
package com.wm.jdbc.db2base;

/**
 * A SMALLINT value held as a Java short.
 */
public abstract class ShortBaseData extends BaseData
{
    private static String footprint = "$Revision: #1 $";

    public short value;
    public int precision;
    public boolean nullable;

    protected ShortBaseData(BaseConnection connection, int type)
    {
        super(connection, type);
    }

    protected java.math.BigDecimal getNumber(ExceptionFactory ef)
    {
        return java.math.BigDecimal.valueOf(value);
    }
}
