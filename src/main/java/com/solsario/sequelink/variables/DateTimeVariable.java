package com.solsario.sequelink.variables;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

/** The base for DateVariable, TimeVariable and TimestampVariable. */
public abstract class DateTimeVariable extends Variable {

    /**
     * Every setter and reader stores the year as an offset from 1900 and the month as zero-based
     * (0 to 11), as the deprecated java.util.Date fields do. Formatting and writing add 1900 and 1
     * back.
     */
    protected boolean isNull;
    protected int year, month, day;
    protected int hours, minutes, seconds;
    protected int nanos;

    protected char[] chars;

    /** The characters for integer values from 0 to 9. */
    static final char Digits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

    DateTimeVariable(int position) {
        super(position);
    }

    /** Converts this Variable to a JDBC <code>Timestamp</code>
     * object using the default timezone and 
     * locale of this Java virtual machine. 
     * @return a JDBC <code>Timestamp</code> object, or <code>null</code> if the value is SQL <code>NULL</code>.
     */
    public Timestamp getTimestamp() throws SQLException {
        if (isNull)
            return null;
        // The deprecated constructor takes exactly the stored layout (year minus 1900, zero-based
        // month) and interprets it in the default timezone.
        return new Timestamp(year, month, day, hours, minutes, seconds, nanos);
    }

    /** Converts this Variable to a JDBC <code>Timestamp</code>.
     * This method uses the given calendar to construct an
     * appropriate <code>Timestamp</code> object representing this Variable.
     * @param calendar the <code>Calendar</code> instance to be used to construct the property.
     * @return a JDBC <code>Timestamp</code> object.
     */
    public Timestamp getTimestamp(Calendar calendar) throws SQLException {
        if (isNull)
            return null;
        Calendar calendarClone = (Calendar) calendar.clone();
        // The clone leaves the caller's calendar untouched. clear() zeroes the milliseconds and
        // any earlier fields so only the stored values count.
        calendarClone.clear();
        calendarClone.set(year + 1900, month, day, hours, minutes, seconds);
        java.util.Date date = calendarClone.getTime();
        Timestamp ts = new Timestamp(date.getTime());
        // The milliseconds were cleared, so the whole fraction comes from nanos.
        ts.setNanos(nanos);
        return ts;
    }

    /** Checks if the value of this Variable is an SQL <code>NULL</code> value. 
     * @return <code>true</code> if the value is an
     * SQL <code>NULL</code> value. <code>false</code> otherwise.
     */
    public boolean isNull() {
        return isNull;
    }

    /** Sets this property to an SQL <code>NULL</code> value. */
    public void setNull() {
        isNull = true;
        isSet = true;
    }

    /** Appends the given integer to a string buffer, left-padded with zeros to the given size. */
    final void writeInt(StringBuffer buffer, int value, int size) {
        // chars must already be allocated by the caller. Digits are collected least significant
        // first, and a value of 0 or less collects none, so padding supplies every digit.
        int limit = 0;
        while (value > 0) {
            chars[limit++] = Digits[value % 10];
            value /= 10;
        }

        // pad with zeros
        int padding = size - limit;
        // The copy loop writes only the leading size digits. So value 7 with size 2 gives "07",
        // and value 123000000 with size 3 gives "123".
        while (padding > 0) {
            buffer.append('0');
            padding--;
            size--;
        }
        // copy in chars
        while (size-- > 0) {
            buffer.append(chars[--limit]);
        }
    }
}
