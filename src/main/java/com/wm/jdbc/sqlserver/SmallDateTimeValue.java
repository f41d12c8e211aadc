/*
 * Converts a 4-byte SQL Server smalldatetime in the inherited data buffer into java.sql Date,
 * Time, Timestamp, text and DateTimeFields, with no fractional seconds. Each conversion first
 * calls decodeDateTime, which refills the days and seconds fields. It then sets them on a calendar
 * starting at 1 January 1900 and lets overflowing days and seconds roll into later months and
 * hours. Public getters return null for a null value and report any non-SQL failure as error 6024
 * through the given ErrorHandler, and getTimestamp reuses one GregorianCalendar field across
 * calls.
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

public abstract class SmallDateTimeValue extends BaseDateTimeValue {
    int days;
    int seconds;
    GregorianCalendar calendar;

    public SmallDateTimeValue(BaseConnection pooledConnection, int jdbcType) {
        super(pooledConnection, jdbcType, 0, 4);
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
            // The jdbcType argument acts as a maximum text length unless it is -1, so 10 keeps
            // only the first ten characters.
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
            // The calendar is created once and cleared on each use, so fields from the previous
            // call do not carry into this one.
            if (this.calendar == null) {
                this.calendar = new GregorianCalendar();
            }
            this.calendar.clear();
            decodeDateTime();
            // No nanos are set and seconds are always whole minutes; days 2 and seconds 1800 give
            // 2 January 1900 00:30:00.
            this.calendar.set(1900, 0, this.days, 0, 0, this.seconds);
            long timeInMilliseconds = this.calendar.getTimeInMillis();
            Timestamp timestamp = new Timestamp(timeInMilliseconds);
            return timestamp;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw ((SQLException) e);
            }
            throw errFactory.createException(6024);
        }
    }

    @Override
    protected DateTimeFields buildCalendarValue(Calendar tdsCal) throws SQLException {
        decodeDateTime();
        // The fraction is always 0 because only minutes are stored.
        return new DateTimeFields(1900, 0, this.days, 0, 0, this.seconds, 0, tdsCal);
    }

    // Little-endian 16-bit day count followed by 16-bit minutes
    final void decodeDateTime() {
        byte[] value = data;
        // Both halves are unsigned 16-bit, so day counts run from 0 to 65535 (the largest falls in
        // 2079), and minutes are scaled to seconds: bytes 00 00 1E 00 give 1 January 1900 00:30
        // after the increment below.
        this.days = (value[0] & 255) | ((value[1] & 255) << 8);
        this.seconds = ((value[2] & 255) | ((value[3] & 255) << 8)) * 60;
        // This makes the day 1-based for Calendar.set, so count 0 is 1 January 1900.
        this.days++;
    }

    final Date toDate(Calendar cal) {
        decodeDateTime();
        Calendar newCal = cal == null ? new GregorianCalendar() : (Calendar) cal.clone();
        newCal.clear();
        newCal.set(1900, 0, this.days, 0, 0, 0);
        return new Date(newCal.getTimeInMillis());
    }

    final DateTimeFields toCalendarValue(Calendar cal) {
        decodeDateTime();
        Calendar newCal = cal == null ? new GregorianCalendar() : (Calendar) cal.clone();
        newCal.clear();
        // Leniency lets a day past the month's end roll into later months, which the 1900-based
        // day count relies on.
        newCal.setLenient(true);
        newCal.set(1900, 0, this.days, 0, 0, this.seconds);
        return new DateTimeFields(newCal, 0);
    }

    final Time toTime(Calendar cal) {
        decodeDateTime();
        Calendar newCal = cal == null ? new GregorianCalendar() : (Calendar) cal.clone();
        newCal.clear();
        // Only the time of day is kept, anchored to 1 January 1970; seconds 45240 give 12:34:00.
        newCal.set(1970, 0, 1, 0, 0, this.seconds);
        return new Time(newCal.getTimeInMillis());
    }
}
