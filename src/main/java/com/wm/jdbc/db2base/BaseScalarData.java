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

    public String getString(int maxLength, ExceptionFactory ef) throws java.sql.SQLException
    {
        return isNull || value == null ? null : truncate(value.toString(), maxLength);
    }

    /**
     * The text read as a number; text that is no number fails with 6024.
     */
    protected java.math.BigDecimal getNumber(ExceptionFactory ef) throws java.sql.SQLException
    {
        try
        {
            return new java.math.BigDecimal(getString(-1, ef).trim());
        }
        catch (NumberFormatException e)
        {
            throw ef.createException(6024);
        }
    }
}
