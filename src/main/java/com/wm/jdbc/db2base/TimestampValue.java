package com.wm.jdbc.db2base;

import java.util.Calendar;

/**
 * A date and time of day with nanoseconds, as its fields (the month 0-based, as Calendar counts
 * it), and the calendar whose time zone it is in (null for the default one).
 */
public class TimestampValue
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

    public TimestampValue(int year, int month, int day, int hour, int minute, int second, int nanos, Object calendar)
    {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.nanos = nanos;
        this.calendar = (Calendar) calendar;
    }

    /**
     * A day and the nanoseconds since its midnight.
     */
    public TimestampValue(int year, int month, int day, long nanosOfDay)
    {
        this(year, month, day, (int) (nanosOfDay / 3600000000000L), (int) (nanosOfDay / 60000000000L % 60),
            (int) (nanosOfDay / 1000000000L % 60), (int) (nanosOfDay % 1000000000L), null);
    }

    /**
     * The fields of calendar, with nanos for the fraction of its second.
     */
    public TimestampValue(Calendar calendar, int nanos)
    {
        this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
            calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), nanos, calendar);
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

    public Calendar getCalendar()
    {
        return calendar;
    }

    private static String two(int value)
    {
        return value < 10 ? "0" + value : Integer.toString(value);
    }

    /**
     * yyyy-mm-dd.
     */
    public String getFormattedString()
    {
        return String.format("%04d-%s-%s", year, two(month + 1), two(day));
    }

    /**
     * hh:mm:ss.
     */
    public String toTimeString()
    {
        return two(hour) + ":" + two(minute) + ":" + two(second);
    }

    /**
     * yyyy-mm-dd hh:mm:ss.f..., the fraction without its trailing zeros (at least one digit), as
     * java.sql.Timestamp writes it.
     */
    public String toString()
    {
        String fraction = String.format("%09d", nanos).replaceAll("0+$", "");
        return getFormattedString() + " " + toTimeString() + "." + (fraction.isEmpty() ? "0" : fraction);
    }

    public String getString()
    {
        return toString();
    }
}
