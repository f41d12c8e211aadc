package com.wm.jdbc.db2.drda;

import com.wm.jdbc.db2.data.DB2Data;

/**
 * Where the value of an output parameter goes once read: the data object that holds it, or the
 * value itself (an Integer, a String, bytes, ...) with its SQL type.
 */
public class ColumnValue
{
    private static String footprint = "$Revision: #1 $";

    private DB2Data data;
    private Object value;
    private int sqlType;

    /**
     * The data object that holds the value, null when the value was set directly.
     */
    public DB2Data getData()
    {
        return data;
    }

    public void setData(DB2Data data)
    {
        this.data = data;
        value = null;
    }

    public Object getObject()
    {
        return value;
    }

    public int getSqlType()
    {
        return sqlType;
    }

    public void setObject(Object value)
    {
        data = null;
        this.value = value;
    }

    public void setNull(int sqlType)
    {
        setObject(null);
        this.sqlType = sqlType;
    }

    public void setByte(byte value)
    {
        setObject(value);
    }

    public void setShort(short value)
    {
        setObject(value);
    }

    public void setInt(int value)
    {
        setObject(value);
    }

    public void setLong(long value)
    {
        setObject(value);
    }

    public void setFloat(float value)
    {
        setObject(value);
    }

    public void setDouble(double value)
    {
        setObject(value);
    }

    public void setString(String value)
    {
        setObject(value);
    }

    public void setTimestamp(Object value)
    {
        setObject(value);
    }

    /**
     * The value's bytes; the int is the SQL type (or the precision) they are read with.
     */
    public void setBytes(byte[] value, int sqlType)
    {
        setObject(value);
        this.sqlType = sqlType;
    }
}
