/*
 * Holds binary data in a fixed buffer whose first length bytes are valid, and copies them out on
 * request.
 */
package com.wm.jdbc.db2base;

/**
 * A binary value held as bytes: buffer, length valid bytes.
 */
public abstract class BaseBinaryData extends BaseData
{
    private static String footprint = "$Revision: #1 $";

    public byte[] buffer;
    public int length;
    public int jdbcType;
    public boolean nullable;

    protected BaseBinaryData(BaseConnection connection, int type, int capacity)
    {
        super(connection, type);
        jdbcType = java.sql.Types.VARBINARY;
        // A negative capacity gives an empty buffer.
        buffer = new byte[Math.max(capacity, 0)];
    }

    public byte[] getBytes(int maxLength, com.wm.dd.db2util.CharsetConverter converter, ExceptionFactory ef)
    {
        // A negative maxLength copies all length bytes; otherwise the copy is capped, e.g.
        // maxLength 4 with length 10 gives 4 bytes. The converter is not used.
        return isNull ? null : java.util.Arrays.copyOf(buffer, maxLength < 0 ? length : Math.min(maxLength, length));
    }
}
