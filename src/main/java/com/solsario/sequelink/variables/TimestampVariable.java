package com.solsario.sequelink.variables;

import com.solsario.sequelink.ssp.SspInputStream;
import com.solsario.sequelink.ssp.SspOutputStream;

import java.io.IOException;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * A Variable holding a timestamp value, with the default service type 93.
 * 
 * @see DateTimeVariable
 */
public class TimestampVariable extends DateTimeVariable implements Cloneable {

    /**
     * This is the length of the string getString builds. 19 means no fraction, and anything larger
     * adds a point and displaySize minus 20 fraction digits.
     */
    private int displaySize;

    /**
     * Initializes a new Variable of the given index and display size.
     * 
     * @param idx the index of the Variable
     * @param size the size of the String representation of the value
     */
    public TimestampVariable(int idx, int size) {

        super(idx);

        // 93 is the java.sql.Types.TIMESTAMP code.
        defaultServiceType = 93;
        sspType = 10;
        serviceType = defaultServiceType;

        // A size of 11 matches writeToStream: one 16-bit field, five 8-bit fields and one 32-bit
        // nanos field.
        this.size = 11;
        precision = 0;
        scale = 0;
        this.displaySize = size;
    }

    /**
     * Creates the next Variable of the chain, with the same position, display size
     * and kind, sharing the character buffer of this one.
     * 
     * @return the added Variable
     */
    public Variable addOne() throws SQLException {
        // Nine characters hold the largest nanos value of 999999999. writeInt refills the shared
        // buffer on each call.
        if (chars == null)
            chars = new char[9];

        // The next Variable gets the same display size so every value in the chain formats alike.
        next = new TimestampVariable(position, displaySize);
        ((TimestampVariable) next).chars = chars;

        // initialize next variable kind
        next.setKind(kind);

        return next;
    }

    /** Converts this Variable to a JDBC <code>Date</code> object 
     * using the default timezone and locale of this
     * Java virtual machine.
     * @return the property as a JDBC <code>Date</code> object.
     */
    public Date getDate() throws SQLException {
        if (isNull)
            return null;

        // Only the date part is used. The time and nanos are dropped.
        return new Date(year, month, day);
    }

    /** Converts this Variable to a JDBC <code>Date</code>.
     * This method uses the given calendar to construct an
     * appropriate <code>Date</code> object representing this
     * Variable.
     * @param calendar the <code>Calendar</code> instance to be used to construct the date.
     * @return a JDBC <code>Date</code> object.
     */
    public Date getDate(Calendar calendar) throws SQLException {
        if (isNull)
            return null;
        Calendar calendarClone = (Calendar) calendar.clone();
        calendarClone.clear();
        calendarClone.set(year + 1900, month, day, hours, minutes, seconds);
        java.util.Date date = calendarClone.getTime();
        return new Date(date.getTime());
    }

    /** Returns the value of this Variable as a <code>Timestamp</code>.
     * @return a Java object containing the property.
     */
    public Object getObject() throws SQLException {
        if (isNull)
            return null;

        // convert in Timestamp
        return getTimestamp();
    }

    /** Returns the value of this Variable as a
     * <code>String</code> in the form yyyy-mm-dd hh:mm:ss, followed by
     * fractional seconds when the display size is not 19.
     * Returns <code>null</code> if the Variable is SQL <code>NULL</code>.
     * @return a String containing the property.
     */
    public String getString() throws SQLException {
        if (isNull)
            return null;

        StringBuffer buffer = new StringBuffer(displaySize);

        if (chars == null)
            chars = new char[9];
        writeInt(buffer, year + 1900, 4);

        buffer.append('-');
        writeInt(buffer, month + 1, 2);

        buffer.append('-');
        writeInt(buffer, day, 2);

        buffer.append(' ');
        writeInt(buffer, hours, 2);

        buffer.append(':');
        writeInt(buffer, minutes, 2);

        buffer.append(':');
        writeInt(buffer, seconds, 2);

        // With a display size of 19 the string ends at the seconds and nanos are not shown.
        if (displaySize == 19)
            return buffer.toString();

        buffer.append('.');
        // The fraction is nanos as nine digits, cut or padded with zeros to displaySize minus 20
        // digits: a display size of 23 prints nanos of 123000000 as ".123" and of 50000000 as ".050".
        int s = displaySize - 20;
        int digits = Math.min(s, 9);
        int fraction = nanos;
        for (int i = digits; i < 9; i++)
            fraction /= 10;
        writeInt(buffer, fraction, digits);
        for (; s > 9; s--)
            buffer.append('0');

        return buffer.toString();
    }

    /** Returns the value of this Variable as a JDBC
     * <code>Time</code> object. 
     * @return a JDBC <code>Time</code> object.
     */
    public Time getTime() throws SQLException {
        if (isNull)
            return null;
        // Built from hours, minutes and seconds only, so nanos are lost.
        return new Time(hours, minutes, seconds);
    }

    /** Returns the value of this Variable as a JDBC
     * <code>Time</code> object using a specified calendar.
     * @param calendar The calendar used to create the object.
     * @return a JDBC <code>Time</code> object.
     */
    public Time getTime(Calendar calendar) throws SQLException {
        if (isNull)
            return null;
        Calendar calendarClone = (Calendar) calendar.clone();
        calendarClone.clear();
        calendarClone.set(year + 1900, month, day, hours, minutes, seconds);
        java.util.Date date = calendarClone.getTime();
        return new Time(date.getTime());
    }

    /** Reads the Variable value from the given input stream. 
     * @param stream The input stream.
     * @exception IOException Thrown when streams fail to be read.
     */
    public void readFromStream(SspInputStream stream) throws IOException {
        // The field order must match writeToStream: full year, 1-based month, day, hours, minutes,
        // seconds, then nanos as a 32-bit value.
        year = stream.readSSPInt16() - 1900;
        month = stream.readSSPInt8() - 1;
        day = stream.readSSPInt8();
        hours = stream.readSSPInt8();
        minutes = stream.readSSPInt8();
        seconds = stream.readSSPInt8();
        nanos = stream.readSSPFullInt32();
        isNull = false;
    }

    /** Sets this Variable from a <code>String</code>, <code>Date</code>
     * or <code>Timestamp</code> object.
     * @exception SQLException if the object can not be converted.
     */
    public void setObject(Object object, int jdbcType) throws SQLException {
        // convert from String
        if (object instanceof String) {
            // Timestamp.valueOf needs yyyy-[m]m-[d]d hh:mm:ss with an optional fraction; anything
            // else is an invalid conversion.
            try {
                setTimestamp(Timestamp.valueOf((String) object));
            } catch (IllegalArgumentException e) {
                throw invalidConversion(object);
            }
        }
        else if (object instanceof Date) {
            java.sql.Date date = (java.sql.Date) object;
            // The Date's milliseconds are carried over, including any time of day it holds.
            setTimestamp(new Timestamp(date.getTime()));
        }
        else if (object instanceof Timestamp) {
            setTimestamp((Timestamp) object);
        }

        else
            throw invalidConversion(object);
    }

    /** Sets the value of this Variable with a JDBC <code>Timestamp</code> object 
     * using the default timezone of this Java virtual machine.
     * @param ts property to be set.
     */
    public void setTimestamp(Timestamp ts) throws SQLException {
        // The deprecated getters return the stored layout in the default timezone. getNanos gives
        // the full fraction.
        year = ts.getYear();
        month = ts.getMonth();
        day = ts.getDate();
        hours = ts.getHours();
        minutes = ts.getMinutes();
        seconds = ts.getSeconds();
        nanos = ts.getNanos();
        isNull = false;
        isSet = true;
    }

    /** Sets the value of this Variable with a JDBC <code>Timestamp</code> object 
     * using a specified calendar. 
     * @param timestamp property to be set.
     * @param calendar The calendar used to calculate the property to be set.
     */
    public void setTimestamp(java.sql.Timestamp timestamp, Calendar calendar) {
        Calendar calendarClone = (Calendar) calendar.clone();
        calendarClone.setTime(timestamp);
        year = calendarClone.get(Calendar.YEAR) - 1900;
        month = calendarClone.get(Calendar.MONTH);
        day = calendarClone.get(Calendar.DATE);
        hours = calendarClone.get(Calendar.HOUR_OF_DAY);
        minutes = calendarClone.get(Calendar.MINUTE);
        seconds = calendarClone.get(Calendar.SECOND);
        // Calendar resolves only milliseconds, so nanos come straight from the Timestamp.
        nanos = timestamp.getNanos();
        isNull = false;
        isSet = true;
    }

    /** Writes the value of this Variable to the given output stream. 
     * @param stream The output stream.
     * @exception IOException Thrown when streams fail to be written.
     */
    public void writeToStream(SspOutputStream stream) throws IOException {
        // Full year and 1-based month are restored, which is the inverse of readFromStream.
        stream.writeSSPInt16(year + 1900);
        stream.writeSSPInt8(month + 1);
        stream.writeSSPInt8(day);
        stream.writeSSPInt8(hours);
        stream.writeSSPInt8(minutes);
        stream.writeSSPInt8(seconds);
        stream.writeSSPFullInt32(nanos);
    }
}
