package com.solsario.sequelink.variables;

import com.solsario.sequelink.ssp.SspInputStream;
import com.solsario.sequelink.ssp.SspOutputStream;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * A Variable holding a time value, with the default service type 92.
 * 
 * @see DateTimeVariable
 */
public class TimeVariable extends DateTimeVariable implements Cloneable {

    /**
     * Initializes a new Variable of the given index.
     */
    public TimeVariable(int idx) {

        // 92 is the java.sql.Types.TIME code.
        super(idx);

        defaultServiceType = 92;
        sspType = 8;
        serviceType = defaultServiceType;

        // A size of 3 matches the three 8-bit fields writeToStream sends.
        size = 3;
        precision = 0;
        scale = 0;
    }

    /**
     * Creates the next Variable of the chain, with the same position and kind,
     * sharing the character buffer of this one.
     * 
     * @return the added Variable
     */
    public Variable addOne() throws SQLException {
        // Nine characters cover any value writeInt is given. The buffer is shared because each
        // call refills it before reading.
        if (chars == null)
            chars = new char[9];

        next = new TimeVariable(position);
        ((TimeVariable) next).chars = chars;

        // initialize next variable kind
        next.setKind(kind);

        return next;
    }

    /** Returns the value of this Variable as a <code>Time</code>.
     * @return a Java object containing the property.
     */
    public Object getObject() throws SQLException {
        if (isNull)
            return null;

        // convert in Time
        return getTime();
    }

    /** Returns the value of this Variable as a
     * <code>String</code> in the form hh:mm:ss.
     * Returns <code>null</code> if the Variable is SQL <code>NULL</code>.
     * @return a String containing the property.
     */
    public String getString() throws SQLException {
        if (isNull)
            return null;

        StringBuffer buffer = new StringBuffer(8);

        if (chars == null)
            chars = new char[9];
        // Each part is padded to two digits, so an hours field of 9 becomes "09".
        writeInt(buffer, hours, 2);

        buffer.append(':');
        writeInt(buffer, minutes, 2);

        buffer.append(':');
        writeInt(buffer, seconds, 2);

        return buffer.toString();
    }

    /** Returns the value of this Variable as a JDBC
     * <code>Time</code> object. 
     * @return a JDBC <code>Time</code> object.
     */
    public Time getTime() throws SQLException {
        // The deprecated constructor builds the time in the default timezone and ignores the date
        // fields.
        if (isNull)
            return null;
        // java.sql.Time ignores the date part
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
        // After readFromStream or setTime(Time) the date fields hold the epoch day. After
        // setTime(Time, Calendar) they hold whatever date that Time carried.
        calendarClone.set(year + 1900, month, day, hours, minutes, seconds);
        java.util.Date date = calendarClone.getTime();
        // java.sql.Time ignores the date part
        return new Time(date.getTime());
    }

    /** Reads the Variable value from the given input stream. 
     * @param stream The input stream.
     * @exception IOException Thrown when streams fail to be read.
     */
    public void readFromStream(SspInputStream stream) throws IOException {
        // java.sql.Time ignores the date part
        year = 70;
        month = 0;
        day = 1;
        // The wire carries only hours, minutes and seconds, each as an 8-bit value. No fraction is
        // read.
        hours = stream.readSSPInt8();
        minutes = stream.readSSPInt8();
        seconds = stream.readSSPInt8();
        nanos = 0;
        isNull = false;
    }

    /** Sets this Variable from a <code>String</code>, <code>Time</code>
     * or <code>Timestamp</code> object.
     * @exception SQLException if the object can not be converted.
     */
    public void setObject(Object object, int jdbcType) throws SQLException {

        // convert from String
        if (object instanceof String) {
            // Time.valueOf accepts only hh:mm:ss; anything else is an invalid conversion.
            try {
                setTime(Time.valueOf((String) object));
            } catch (IllegalArgumentException e) {
                throw invalidConversion(object);
            }
        }
        else if (object instanceof Time) {
            setTime((Time) object);
        }
        else if (object instanceof Timestamp) {
            Timestamp ts = (Timestamp) object;
            // setTime(Time) reads only hours, minutes and seconds in the default timezone. The
            // timestamp's date and fraction are dropped.
            setTime(new Time(ts.getTime()));
        }

        else
            throw invalidConversion(object);
    }

    /** Sets the value of this Variable with a JDBC <code>Time</code> object. 
     * @param time property to be set.
     */
    public void setTime(Time time) throws SQLException {
        // java.sql.Time ignores the date part
        year = 70;
        month = 0;
        day = 1;
        // The deprecated getters read the time of day in the default timezone.
        hours = time.getHours();
        minutes = time.getMinutes();
        seconds = time.getSeconds();
        nanos = 0;
        isNull = false;
        isSet = true;
    }

    /** Sets the value of this Variable with a JDBC <code>Time</code> object 
     * using a specified calendar. 
     * @param time property to be set.
     * @param calendar The calendar used to calculate the property to be set.
     */
    public void setTime(java.sql.Time time, Calendar calendar) {
        Calendar calendarClone = (Calendar) calendar.clone();
        calendarClone.setTime(time);
        // Unlike setTime(Time), this keeps the calendar's date rather than the epoch day. Any
        // fraction of a second is dropped.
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

    /** Writes the value of this Variable to the given output stream. 
     * @param stream The output stream.
     * @exception IOException Thrown when streams fail to be written.
     */
    public void writeToStream(SspOutputStream stream) throws IOException {
        // The date fields are never sent, only the time of day.
        stream.writeSSPInt8(hours);
        stream.writeSSPInt8(minutes);
        stream.writeSSPInt8(seconds);
    }
}
