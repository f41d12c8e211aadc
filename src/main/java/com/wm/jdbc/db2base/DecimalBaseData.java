/*
 * Holds a decimal value in a public BigDecimal field, which getNumber returns as it is with no
 * conversion; initialize only records the connection.
 */
package com.wm.jdbc.db2base;

import java.math.BigDecimal;

/**
 * A decimal value held as a BigDecimal.
 */
public abstract class DecimalBaseData extends BaseData
{
    private static String footprint = "$Revision: #1 $";

    public BigDecimal value;

    protected DecimalBaseData()
    {
    }

    public void initialize(BaseConnection connection)
    {
        this.connection = connection;
    }

    protected java.math.BigDecimal getNumber(ExceptionFactory ef)
    {
        return value;
    }
}
