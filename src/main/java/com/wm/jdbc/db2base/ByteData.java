package com.wm.jdbc.db2base;

/**
 * A value held as the bytes it came in (data, length valid bytes): a date, a time, a timestamp
 * or a decimal number, which the subclass decodes for each getter.
 */
public abstract class ByteData extends BaseData implements Cloneable
{
    private static String footprint = "$Revision: #1 $";

    public byte[] data;
    public int length;
    public int precision;
    /**
     * Whether data changed since the value was last encoded.
     */
    public boolean dirty;
    /**
     * The DB2 SQL type the bytes are in.
     */
    public int tagDB2;
    /**
     * The object handed out for the value (a Date, Time or Timestamp), kept until the value
     * changes.
     */
    public Object wrapper;
    /**
     * The cursor the value was read from, while it can still be read from it.
     */
    public Object cursor;

    protected ByteData(BaseConnection connection, int type, int capacity)
    {
        super(connection, type);
        data = new byte[capacity];
    }

    /**
     * A value of its own with the same bytes.
     */
    public BaseData copy() throws java.sql.SQLException
    {
        try
        {
            ByteData copy = (ByteData) clone();
            copy.data = data.clone();
            copy.wrapper = null;
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public byte[] getBytes() throws java.sql.SQLException
    {
        return java.util.Arrays.copyOf(data, length);
    }

    public void populate(BaseData source) throws java.sql.SQLException
    {
        super.populate(source);
        ByteData from = (ByteData) source;
        data = from.data.clone();
        length = from.length;
        precision = from.precision;
        wrapper = null;
    }
}
