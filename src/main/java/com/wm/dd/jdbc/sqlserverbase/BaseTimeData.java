package com.wm.dd.jdbc.sqlserverbase;

import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

/**
 * A time of day. With asString set the value is given as text, which keeps the whole fraction;
 * otherwise as a Time.
 */
public abstract class BaseTimeData extends BaseTemporal
{
    private static String footprint = "$Revision: #1 $";

    protected final boolean asString;

    protected BaseTimeData(BaseConnection connection, int type, int scale, int length, boolean asString)
    {
        super(connection, type, scale, length);
        this.asString = asString;
    }

    protected abstract Time getTime(Calendar calendar) throws SQLException;

    public Object getObject() throws SQLException
    {
        if (isNull())
            return null;
        return asString ? buildCalendarValue(null).format(scale).substring(11) : getTime(null);
    }

    public Time getTime(int jdbcType, Calendar calendar, ErrorHandler errorHandler) throws SQLException
    {
        return isNull() ? null : getTime(calendar);
    }
}
