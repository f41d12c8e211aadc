package com.wm.dd.jdbc.sqlserverbase;

import java.sql.SQLException;
import java.util.Calendar;

/**
 * A date, time or date and time value with a fraction of scale decimal digits, decoded from its
 * bytes.
 */
public abstract class BaseTemporal extends ByteArrayData
{
    private static String footprint = "$Revision: #1 $";

    /**
     * For each scale, the units of the fraction in a second and the nanoseconds in a unit.
     */
    protected static final int[] scaleDivisors = { 1, 10, 100, 1000, 10000, 100000, 1000000, 10000000 };
    protected static final int[] scaleMultipliers = { 1000000000, 100000000, 10000000, 1000000, 100000, 10000, 1000, 100 };

    public final int scale;

    protected BaseTemporal(BaseConnection connection, int type, int scale, int length)
    {
        super(connection, type, length);
        this.scale = scale;
    }

    /**
     * The fields of the value, to be read in the time zone of calendar.
     */
    protected abstract DateTimeFields buildCalendarValue(Calendar calendar) throws SQLException;

    public Object getObject() throws SQLException
    {
        return isNull() ? null : buildCalendarValue(null).toTimestamp();
    }

    public DateTimeFields getCalendar(int jdbcType, Calendar calendar, ErrorHandler errorHandler) throws SQLException
    {
        return isNull() ? null : buildCalendarValue(calendar);
    }
}
