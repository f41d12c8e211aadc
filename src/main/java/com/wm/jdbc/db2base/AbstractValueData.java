package com.wm.jdbc.db2base;

import java.math.BigDecimal;

/**
 * A value held as a BigDecimal, of the SQL type sqlType.
 */
public abstract class AbstractValueData extends BaseData
{
    private static String footprint = "$Revision: #1 $";

    public BigDecimal value;
    public int sqlType;

    public void initialize(BaseConnection connection)
    {
        this.connection = connection;
    }

    public boolean matchesType(int sqlType)
    {
        return sqlType == this.sqlType;
    }

    protected java.math.BigDecimal getNumber(ExceptionFactory ef)
    {
        return value;
    }
}
