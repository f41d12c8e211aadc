/*
 * Holds a single byte and gives it as a number; jdbcType starts as BIT.
 */
package com.wm.jdbc.db2base;

/**
 * A one-byte value held as a Java byte.
 */
public abstract class BaseByteData extends BaseData
{
    private static String footprint = "$Revision: #1 $";

    public byte value;
    public int jdbcType = java.sql.Types.BIT;
    public int precision;
    public boolean nullable;

    protected BaseByteData(BaseConnection connection, int type)
    {
        super(connection, type);
    }

    protected java.math.BigDecimal getNumber(ExceptionFactory ef)
    {
        // The byte is sign-extended, so a stored -1 gives -1, not 255.
        return java.math.BigDecimal.valueOf(value);
    }
}
