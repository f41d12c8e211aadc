package com.wm.dd.jdbc.sqlserverbase;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * A decimal value held as a sign byte followed by its magnitude, little-endian.
 */
public abstract class BaseDecimal extends ByteArrayData
{
    private static String footprint = "$Revision: #1 $";

    /**
     * A value set by the driver, kept until the bytes change.
     */
    public boolean cacheValid;
    public BigDecimal cachedValue;

    protected BaseDecimal(BaseConnection connection, int type, int length, int precision, int scale)
    {
        super(connection, type, length);
    }

    protected abstract BigDecimal getBigDecimal() throws SQLException;

    public Object getObject() throws SQLException
    {
        return isNull() ? null : getBigDecimal();
    }
}
