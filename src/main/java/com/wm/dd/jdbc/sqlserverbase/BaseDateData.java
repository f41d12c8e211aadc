/*
 * Holds a date-only value and turns it into a java.sql.Date on request. getObject and getDate
 * return null for a SQL NULL and otherwise defer to the subclass's toDate, with getObject passing
 * no calendar. convertTemporal lets subclasses take a date's calendar fields as read in the
 * default time zone and rebuild them in another zone.
 */
package com.wm.dd.jdbc.sqlserverbase;

import java.sql.Date;
import java.sql.SQLException;
import java.util.Calendar;

/**
 * A date without a time.
 */
public abstract class BaseDateData extends BaseTemporal
{
    private static String footprint = "$Revision: #1 $";

    protected BaseDateData(BaseConnection connection, int type, int length)
    {
        super(connection, type, 0, length);
    }

    protected abstract Date toDate(Calendar calendar) throws SQLException;

    public Object getObject() throws SQLException
    {
        return isNull() ? null : toDate(null);
    }

    public Date getDate(int jdbcType, Calendar calendar, ErrorHandler errorHandler) throws SQLException
    {
        return isNull() ? null : toDate(calendar);
    }

    /**
     * The same day (and, with withTime, time of day) as date, at that moment in the time zone of
     * calendar.
     */
    protected Date convertTemporal(Date date, Calendar calendar, boolean withTime)
    {
        Calendar local = Calendar.getInstance();
        local.setTime(date);
        // Cloned so the caller's calendar keeps its own fields; calendar must be non-null here.
        Calendar target = (Calendar) calendar.clone();
        // Clearing resets the time fields, so without withTime the result is midnight of that day
        // in the target zone.
        target.clear();
        target.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        if (withTime)
        {
            target.set(Calendar.HOUR_OF_DAY, local.get(Calendar.HOUR_OF_DAY));
            target.set(Calendar.MINUTE, local.get(Calendar.MINUTE));
            target.set(Calendar.SECOND, local.get(Calendar.SECOND));
        }
        // The instant differs from date's whenever the two zones differ, since only the field
        // values carry over.
        return new Date(target.getTimeInMillis());
    }
}
