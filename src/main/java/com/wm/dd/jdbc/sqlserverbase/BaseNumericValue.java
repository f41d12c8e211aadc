/*
 * Fixed-point value held as raw bytes; a subclass decodes them into a BigDecimal, which getObject
 * returns unless the value is null.
 */
package com.wm.dd.jdbc.sqlserverbase;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * A fixed-point value, such as money, decoded from its bytes.
 */
public abstract class BaseNumericValue extends ByteArrayData
{
    private static String footprint = "$Revision: #1 $";

    public final int precision;
    public final int scale;

    protected BaseNumericValue(BaseConnection connection, int type, int length, int precision, int scale)
    {
        super(connection, type, length);
        // The ByteArrayData constructor only allocates data, so the used length is set here to the
        // whole length.
        this.length = length;
        this.precision = precision;
        this.scale = scale;
    }

    protected abstract BigDecimal decodeBigDecimal() throws SQLException;

    public Object getObject() throws SQLException
    {
        return isNull() ? null : decodeBigDecimal();
    }
}
