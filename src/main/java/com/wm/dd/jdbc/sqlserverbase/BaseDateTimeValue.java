package com.wm.dd.jdbc.sqlserverbase;

import java.sql.SQLException;
import java.util.Calendar;

/**
 * A date and time value decoded from its bytes.
 */
public abstract class BaseDateTimeValue extends ByteArrayData
{
    private static String footprint = "$Revision: #1 $";

    public final int scale;

    protected BaseDateTimeValue(BaseConnection connection, int type, int scale, int length)
    {
        super(connection, type, length);
        this.length = length;
        this.scale = scale;
    }

    /**
     * The fields of the value, to be read in the time zone of calendar.
     */
    protected abstract DateTimeFields buildCalendarValue(Calendar calendar) throws SQLException;

    public Object getObject() throws SQLException
    {
        return isNull() ? null : getTimestamp(0, connection.getErrorHandler());
    }

    public DateTimeFields getCalendar(int jdbcType, Calendar calendar, ErrorHandler errorHandler) throws SQLException
    {
        return isNull() ? null : buildCalendarValue(calendar);
    }
}
