/*
 * Turns a SQL Server datetime held in the inherited data buffer into java.sql Date, Time,
 * Timestamp, text and DateTimeFields; the buffer is 8 bytes, or 4 when length is 4. Each
 * conversion first calls decodeDateTime, which refills the days, seconds and nanos fields from the
 * buffer. It then places them on a calendar starting at 1 January 1900 and relies on overflowing
 * days and seconds rolling into later months and hours. The public getters return null for a null
 * value and report any non-SQL failure as error 6024 through the given ErrorHandler, while
 * getTimestamp keeps its GregorianCalendar in a field between calls.
 */
package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.BaseDateTimeValue;
import com.wm.dd.jdbc.sqlserverbase.DateTimeFields;
import com.wm.dd.jdbc.sqlserverbase.ErrorHandler;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateTimeValue extends BaseDateTimeValue {
    private int days;
    private int seconds;
    private int nanos;
    GregorianCalendar calendar;

    public DateTimeValue(BaseConnection pooledConnection, int jdbcType) {
        super(pooledConnection, jdbcType, 3, 8);
    }

    @Override
    protected DateTimeFields buildCalendarValue(Calendar tdsCal) throws SQLException {
        decodeDateTime();
        // The day is 1-based after decodeDateTime's increment, so a stored day count of 0 becomes
        // January (month 0) 1, 1900, with seconds and nanos carrying the time of day.
        return new DateTimeFields(1900, 0, this.days, 0, 0, this.seconds, this.nanos, tdsCal);
    }

    @Override
    public Date getDate(int jdbcType, Calendar cal, ErrorHandler errFactory) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            return toDate(cal);
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw ((SQLException) e);
            }
            throw errFactory.createException(6024);
        }
    }

    @Override
    public Time getTime(int jdbcType, Calendar cal, ErrorHandler errFactory) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            return toTime(cal);
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw ((SQLException) e);
            }
            throw errFactory.createException(6024);
        }
    }

    @Override
    public DateTimeFields getCalendar(int jdbcType, Calendar cal, ErrorHandler errFactory) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            return toCalendarValue(cal);
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw ((SQLException) e);
            }
            throw errFactory.createException(6024);
        }
    }

    @Override
    public String getString() throws SQLException {
        // The isNull test and length limit of the overload below do not apply here.
        String res = buildCalendarValue((Calendar) null).toString();
        return res;
    }

    @Override
    public String getString(int jdbcType, ErrorHandler errFactory) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            String res = buildCalendarValue((Calendar) null).toString();
            // Here the jdbcType argument serves as a maximum length: unless it is -1, longer text
            // is cut to that many characters, so 10 keeps only the first ten.
            if (-1 != jdbcType && res.length() > jdbcType) {
                res = res.substring(0, jdbcType);
            }
            return res;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw ((SQLException) e);
            }
            throw errFactory.createException(6024);
        }
    }

    @Override
    public Timestamp getTimestamp(int jdbcType, ErrorHandler errFactory) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            // The calendar is created once and reused, and clear() wipes the previous call's
            // fields.
            if (this.calendar == null) {
                this.calendar = new GregorianCalendar();
            }
            this.calendar.clear();
            decodeDateTime();
            // Example: days 2 and seconds 3600 give 2 January 1900 01:00:00 in the calendar's
            // default time zone.
            this.calendar.set(1900, 0, this.days, 0, 0, this.seconds);
            long timeInMilliseconds = this.calendar.getTimeInMillis();
            Timestamp timestamp = new Timestamp(timeInMilliseconds);
            // The cleared calendar has zero milliseconds, so setNanos supplies the whole
            // fractional second derived from the 1/300-second ticks.
            timestamp.setNanos(this.nanos);
            return timestamp;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw ((SQLException) e);
            }
            throw errFactory.createException(6024);
        }
    }

    // Little-endian day count followed by a count of 1/300-second ticks; in 4 bytes (DATETIMN of
    // length 4), a 2-byte day count followed by 2 bytes of minutes
    final void decodeDateTime() {
        // In the 8-byte form the top byte of the day count is not masked, so the count is signed;
        // the 4-byte form reads unsigned 16-bit halves.
        byte[] value = data;
        this.nanos = 0;
        if (length == 4) {
            // The +1 makes the count a 1-based calendar day because this branch returns before the
            // increment at the end; bytes 01 00 3C 00 give days 2 and seconds 3600.
            this.days = ((value[0] & 255) | ((value[1] & 255) << 8)) + 1;
            this.seconds = ((value[2] & 255) | ((value[3] & 255) << 8)) * 60;
            return;
        }
        this.days = (value[0] & 255) | ((value[1] & 255) << 8) | ((value[2] & 255) << 16) | (value[3] << 24);
        int secondsTimes300 = (value[4] & 255) | ((value[5] & 255) << 8) | ((value[6] & 255) << 16) | (value[7] << 24);
        // The ticks split into whole seconds and a remainder of 0 to 299 ticks; for example, 301
        // ticks give 1 second and remainder 1.
        this.seconds = secondsTimes300 / 300;
        int secondsTimes300Remainder = secondsTimes300 - (this.seconds * 300);
        // The remainder becomes milliseconds rounded to the nearest whole value, then nanos:
        // remainder 1 gives (10+1)/3 = 3 ms, 2 gives 7 ms and 299 gives 997 ms.
        this.nanos = (((secondsTimes300Remainder * 10) + 1) / 3) * 1000000;
        // This makes the day 1-based for Calendar.set: count 0 is 1 January 1900, and count -1
        // becomes day 0, which a lenient calendar reads as 31 December 1899.
        this.days++;
    }

    final Date toDate(Calendar cal) {
        decodeDateTime();
        // The caller's calendar is cloned so its time zone applies without changing it.
        // The time of day is dropped.
        Calendar newCal = cal == null ? new GregorianCalendar() : (Calendar) cal.clone();
        newCal.clear();
        newCal.set(1900, 0, this.days, 0, 0, 0);
        return new Date(newCal.getTimeInMillis());
    }

    final DateTimeFields toCalendarValue(Calendar cal) {
        decodeDateTime();
        Calendar newCal = cal == null ? new GregorianCalendar() : (Calendar) cal.clone();
        newCal.clear();
        // Leniency lets a day beyond the month's length and seconds beyond 59 roll forward, which
        // the 1900-based day count needs.
        newCal.setLenient(true);
        newCal.set(1900, 0, this.days, 0, 0, this.seconds);
        return new DateTimeFields(newCal, this.nanos);
    }

    final Time toTime(Calendar cal) {
        decodeDateTime();
        Calendar newCal = cal == null ? new GregorianCalendar() : (Calendar) cal.clone();
        newCal.clear();
        // Only the time of day is kept, anchored to 1 January 1970; seconds 45296 give 12:34:56,
        // and the nanos are not carried into the Time.
        newCal.set(1970, 0, 1, 0, 0, this.seconds);
        return new Time(newCal.getTimeInMillis());
    }
}
