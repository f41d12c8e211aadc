/*
 * Holds a BIGINT value as a long and supplies it through getNumber as an exact BigDecimal of scale
 * 0, so 42L becomes 42.
 */
package com.wm.jdbc.db2base;

/**
 * A BIGINT value held as a Java long.
 */
public abstract class FixedLengthBaseData extends BaseData
{
    private static String footprint = "$Revision: #1 $";

    public long value;
    public int precision;
    public boolean nullable;

    protected FixedLengthBaseData(BaseConnection connection, int type)
    {
        super(connection, type);
    }

    protected java.math.BigDecimal getNumber(ExceptionFactory ef)
    {
        return java.math.BigDecimal.valueOf(value);
    }
}
