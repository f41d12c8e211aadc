/*
 * Holds a binary value as hexadecimal text. setObject stores any object's toString and marks null
 * input, populate takes another HexBaseData's text, and getString hands the text back, or null
 * when isNull is set.
 */
package com.wm.jdbc.db2base;

/**
 * A binary value held as the text of its hexadecimal digits.
 */
public abstract class HexBaseData extends BaseData
{
    private static String footprint = "$Revision: #1 $";

    public String value;

    public void initialize(BaseConnection connection)
    {
        this.connection = connection;
    }

    public String getString() throws java.sql.SQLException
    {
        return value;
    }

    public void populate(BaseData source) throws java.sql.SQLException
    {
        super.populate(source);
        // The cast throws ClassCastException unless source is a HexBaseData.
        value = ((HexBaseData) source).value;
    }

    public void setObject(int type, Object value) throws java.sql.SQLException
    {
        isNull = value == null;
        this.value = value == null ? null : value.toString();
    }

    public String getString(int maxLength, ExceptionFactory ef) throws java.sql.SQLException
    {
        return isNull ? null : truncate(value, maxLength);
    }
}
