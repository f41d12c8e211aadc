/*
 * Holds a character value in a char array reused across settings, of which only the first
 * dataLength chars are valid. getString builds text from that prefix, populate copies another
 * value's chars, and getNumber parses the text as a BigDecimal.
 */
package com.wm.jdbc.db2base;

/**
 * A character value held as chars: data, dataLength valid characters.
 */
public abstract class BaseStringData extends BaseData
{
    private static String footprint = "$Revision: #1 $";

    public char[] data;
    public int dataLength;
    public boolean nullable;

    protected BaseStringData(BaseConnection connection, int type, int capacity)
    {
        super(connection, type);
        // A negative capacity gives an empty array rather than an exception.
        data = new char[Math.max(capacity, 0)];
    }

    public String getString() throws java.sql.SQLException
    {
        return isNull ? null : new String(data, 0, dataLength);
    }

    public void populate(BaseData source) throws java.sql.SQLException
    {
        super.populate(source);
        BaseStringData from = (BaseStringData) source;
        // copyOf gives this value its own array, trimmed to the valid chars, so later changes to
        // the source do not show here.
        data = java.util.Arrays.copyOf(from.data, from.dataLength);
        dataLength = from.dataLength;
    }

    public void setObject(int type, Object value) throws java.sql.SQLException
    {
        isNull = value == null;
        // On null the old chars and dataLength stay, but getString returns null because isNull is
        // checked first.
        if (value == null)
            return;
        String text = value.toString();
        // The array only grows: with capacity 10, setting "abc" keeps it and sets dataLength to 3.
        if (data.length < text.length())
            data = new char[text.length()];
        text.getChars(0, text.length(), data, 0);
        dataLength = text.length();
    }

    public boolean matchesType(int jdbcType)
    {
        // Only CHAR, VARCHAR and LONGVARCHAR match.
        return jdbcType == java.sql.Types.CHAR || jdbcType == java.sql.Types.VARCHAR || jdbcType == java.sql.Types.LONGVARCHAR;
    }

    public String getString(int maxLength, ExceptionFactory ef) throws java.sql.SQLException
    {
        return isNull ? null : truncate(getString(), maxLength);
    }

    /**
     * The text read as a number; text that is no number fails with 6024.
     */
    protected java.math.BigDecimal getNumber(ExceptionFactory ef) throws java.sql.SQLException
    {
        try
        {
            // Trimming lets padded text such as " 12.5 " parse as 12.5.
            return new java.math.BigDecimal(getString(-1, ef).trim());
        }
        catch (NumberFormatException e)
        {
            // Text that is no number surfaces as message 6024 instead of NumberFormatException.
            throw ef.createException(6024);
        }
    }
}
