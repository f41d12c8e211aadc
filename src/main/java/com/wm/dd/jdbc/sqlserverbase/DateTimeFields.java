package com.wm.dd.jdbc.sqlserverbase;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * The fields of a date and time value. Out-of-range fields are carried over (day 32 of January is
 * the 1st of February). Instants are built in the time zone of the calendar given, or the default
 * one.
 */
public class DateTimeFields
{
    private static String footprint = "$Revision: #1 $";

    private final int year;
    private final int month;
    private final int day;
    private final int hour;
    private final int minute;
    private final int second;
    private final int nanos;
    private final Calendar calendar;

    /**
     * month counts from 0, as in Calendar.
     */
    public DateTimeFields(int year, int month, int day, int hour, int minute, int second, int nanos, Calendar calendar)
    {
        GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        c.setGregorianChange(new java.util.Date(Long.MIN_VALUE));
        c.clear();
        c.set(year, month, day, hour, minute, second);
        this.year = c.get(Calendar.YEAR);
        this.month = c.get(Calendar.MONTH);
        this.day = c.get(Calendar.DAY_OF_MONTH);
        this.hour = c.get(Calendar.HOUR_OF_DAY);
        this.minute = c.get(Calendar.MINUTE);
        this.second = c.get(Calendar.SECOND);
        this.nanos = nanos;
        this.calendar = calendar;
    }

    /**
     * The fields that calendar holds, in its time zone.
     */
    public DateTimeFields(Calendar calendar, int nanos)
    {
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH);
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        this.hour = calendar.get(Calendar.HOUR_OF_DAY);
        this.minute = calendar.get(Calendar.MINUTE);
        this.second = calendar.get(Calendar.SECOND);
        this.nanos = nanos;
        this.calendar = calendar;
    }

    public int getYear()
    {
        return year;
    }

    public int getMonth()
    {
        return month;
    }

    public int getDay()
    {
        return day;
    }

    public int getHour()
    {
        return hour;
    }

    public int getMinute()
    {
        return minute;
    }

    public int getSecond()
    {
        return second;
    }

    public int getNanos()
    {
        return nanos;
    }

    private long millis(int y, int m, int d, int h, int mi, int s)
    {
        Calendar c = calendar == null ? Calendar.getInstance() : (Calendar) calendar.clone();
        c.clear();
        c.set(y, m, d, h, mi, s);
        return c.getTimeInMillis();
    }

    public Timestamp toTimestamp()
    {
        Timestamp t = new Timestamp(millis(year, month, day, hour, minute, second));
        t.setNanos(nanos);
        return t;
    }

    public Date toDate()
    {
        return new Date(millis(year, month, day, 0, 0, 0));
    }

    public Time toTime()
    {
        return new Time(millis(1970, 0, 1, hour, minute, second) + nanos / 1000000);
    }

    /**
     * yyyy-mm-dd hh:mm:ss followed by scale digits of the fraction.
     */
    public String format(int scale)
    {
        String s = String.format("%04d-%02d-%02d %02d:%02d:%02d", year, month + 1, day, hour, minute, second);
        if (scale > 0)
            s += "." + String.format("%09d", nanos).substring(0, scale);
        return s;
    }

    /**
     * The same text as Timestamp.toString: the fraction without trailing zeros, at least one digit.
     */
    public String toString()
    {
        String fraction = String.format("%09d", nanos).replaceFirst("0+$", "");
        return format(0) + "." + (fraction.isEmpty() ? "0" : fraction);
    }
}
