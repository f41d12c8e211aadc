package com.solsario.sequelink.variables;

import com.solsario.sequelink.ssp.SspInputStream;
import com.solsario.sequelink.ssp.SspOutputStream;

import java.io.IOException;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * A Variable holding a date value, with the default service type 91.
 * 
 * @see DateTimeVariable
 */
public class DateVariable extends DateTimeVariable implements Cloneable {

    /**
     * Initializes a new Variable of the given index.
     */
    public DateVariable(int idx) {

        // 91 is the java.sql.Types.DATE code.
        super(idx);

        defaultServiceType = 91;
        sspType = 9;
        serviceType = defaultServiceType;

        // A size of 4 matches writeToStream: one 16-bit year and two 8-bit fields. The precision
        // of 10 is the length of "yyyy-mm-dd".
        size = 4;
        precision = 10;
        scale = 0;
    }

    /**
     * Creates the next Variable of the chain, with the same position and kind,
     * sharing the character buffer of this one.
     * 
     * @return the added Variable
     */
    public Variable addOne() throws SQLException {
        // Nine characters hold the widest value writeInt is given. The buffer can be shared down
        // the chain because writeInt refills it on every call.
        if (chars == null)
            chars = new char[9];

        next = new DateVariable(position);
        ((DateVariable) next).chars = chars;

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

        // The stored year offset and zero-based month pass straight to the deprecated constructor
        // in the default timezone.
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
        // The time fields are zero after readFromStream and setDate(Date), but setDate(Date,
        // Calendar) keeps the calendar's time of day, so the result may carry it.
        calendarClone.set(year + 1900, month, day, hours, minutes, seconds);
        java.util.Date date = calendarClone.getTime();
        return new Date(date.getTime());
    }

    /** Returns the value of this Variable as a <code>Date</code>.
     * @return a Java object containing the property.
     */
    public Object getObject() throws SQLException {
        if (isNull)
            return null;

        // convert in Date
        return getDate();
    }

    /** Returns the value of this Variable as a
     * <code>String</code> in the form yyyy-mm-dd.
     * Returns <code>null</code> if the Variable is SQL <code>NULL</code>.
     * @return a String containing the property.
     */
    public String getString() throws SQLException {
        if (isNull)
            return null;

        StringBuffer buffer = new StringBuffer(10);

        if (chars == null)
            chars = new char[9];
        // A year field of 99 is written as 1999, and a month field of 0 is written as 01.
        writeInt(buffer, year + 1900, 4);

        buffer.append('-');
        writeInt(buffer, month + 1, 2);

        buffer.append('-');
        writeInt(buffer, day, 2);

        return buffer.toString();
    }

    /** Reads the Variable value from the given input stream. 
     * @param stream The input stream.
     * @exception IOException Thrown when streams fail to be read.
     */
    public void readFromStream(SspInputStream stream) throws IOException {
        // The wire carries the full year and a 1-based month. The time fields are zeroed so a
        // previous value's time does not reach getTimestamp.
        year = stream.readSSPInt16() - 1900;
        month = stream.readSSPInt8() - 1;
        day = stream.readSSPInt8();
        hours = 0;
        minutes = 0;
        seconds = 0;
        nanos = 0;
        isNull = false;
    }

    /** Sets the value of this Variable with a JDBC <code>Date</code> object 
     * using the default timezone and local of this
     * Java virtual machine. Time values are set to 0.
     * @param date property to be set.
     */
    public void setDate(Date date) throws SQLException {
        // The deprecated getters return the stored layout directly, taken in the default timezone.
        year = date.getYear();
        month = date.getMonth();
        day = date.getDate();
        hours = 0;
        minutes = 0;
        seconds = 0;
        nanos = 0;
        isNull = false;
        isSet = true;
    }

    /** Sets this Variable to the value of the given <code>Date</code>.
     * This method uses the given calendar to
     * force the <code>Date</code> object into this Variable.
     * @param date property to be set.
     * @param calendar the <code>Calendar</code> instance to be used to construct the date.
     */
    public void setDate(Date date, Calendar calendar) {
        Calendar calendarClone = (Calendar) calendar.clone();
        calendarClone.setTime(date);
        // Calendar.YEAR is the full year, so 1900 is subtracted to keep the stored convention. The
        // fields follow the given calendar's timezone.
        year = calendarClone.get(Calendar.YEAR) - 1900;
        month = calendarClone.get(Calendar.MONTH);
        day = calendarClone.get(Calendar.DATE);
        hours = calendarClone.get(Calendar.HOUR_OF_DAY);
        minutes = calendarClone.get(Calendar.MINUTE);
        seconds = calendarClone.get(Calendar.SECOND);
        nanos = 0;
        isNull = false;
        isSet = true;
    }

    /** Sets this Variable from a <code>String</code>, <code>Date</code>
     * or <code>Timestamp</code> object.
     * @exception SQLException if the object can not be converted.
     */
    public void setObject(Object object, int jdbcType) throws SQLException {
        // convert from String
        if (object instanceof String) {
            // Date.valueOf accepts only yyyy-[m]m-[d]d; anything else is an invalid conversion.
            try {
                setDate(Date.valueOf((String) object));
            } catch (IllegalArgumentException e) {
                throw invalidConversion(object);
            }
        }
        else if (object instanceof java.sql.Date) {
            setDate((java.sql.Date) object);
        }
        else if (object instanceof Timestamp) {
            Timestamp ts = (Timestamp) object;
            // setDate(Date) reads only the year, month and day, so the timestamp's time of day is
            // dropped.
            setDate(new java.sql.Date(ts.getTime()));
        }

        else
            throw invalidConversion(object);
    }

    /** Writes the value of this Variable to the given output stream. 
     * @param stream The output stream.
     * @exception IOException Thrown when streams fail to be written.
     */
    public void writeToStream(SspOutputStream stream) throws IOException {
        // This is the inverse of readFromStream. The time fields are never sent.
        stream.writeSSPInt16(year + 1900);
        stream.writeSSPInt8(month + 1);
        stream.writeSSPInt8(day);
    }
}
