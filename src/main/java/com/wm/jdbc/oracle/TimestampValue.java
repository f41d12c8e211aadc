/*
 * Decodes date-time bytes in the inherited data buffer into fields, and from those fields into
 * text and java.sql.Timestamp values. decodeFields fills year through nanos, and formatString,
 * getTimestamp and getTimestampWithCalendar each call it first, so none relies on fields left by
 * an earlier call. The full string (cachedType 10) and the Timestamp (cachedType 13) share
 * cachedValue, so storing one replaces the other.
 */
package com.wm.jdbc.oracle;

import com.wm.driver.jdbc.oraclebase.DataDescriptor;
import com.wm.driver.jdbc.oraclebase.ErrorMessages;
import com.wm.driver.jdbc.oraclebase.Value;
import com.wm.dd.oracleutil.CharFormatter;

import java.sql.Timestamp;
import java.util.Calendar;

public class TimestampValue extends DateAccessor {

    private static String footprint = "$Revision: #4 $";
    /**
     * Fractional seconds in nanoseconds.
     */
    int nanos;
    
    /**
     * Construct a TimestampValue by copying another TimestampValue
     */
    public TimestampValue(TimestampValue from) {
        super (from);
    }
  
    public TimestampValue(OracleImplConnection caller, DataDescriptor type) {
        super (caller, 157, type, 11);
        sqlType = type.getSqlType();
    }

    public TimestampValue(OracleImplConnection caller, int oraType, DataDescriptor type, int length) {
        super (caller, oraType, type, length);
        sqlType = type.getSqlType();
    }
  
    @Override
    public Value duplicate() throws java.sql.SQLException {
        TimestampValue r = new TimestampValue(this);
        return r;
    }
  
    @Override
    void decodeFields () {
        // The first two bytes are unsigned and each offset by 100: bytes 120 and 124 give (120 -
        // 100) * 100 + (124 - 100) = 2024, and a first byte below 100 gives a negative year.
        year = ((data[0] >= 0)? data[0] : (256 + data[0])) - 100;
        year *= 100;
        year += ((data[1] >= 0)? data[1] : (256 + data[1])) - 100;
        // Month is stored 1-based and becomes Calendar's 0-based month; day is used as stored.
        month = ((int) data[2]) - 1;
        day = ((int) data[3]);
        // Hour, minute and second are stored one higher than their value, so a byte of 1 means 0.
        hour = ((int) data[4]) - 1;
        minute = ((int) data[5]) - 1;
        second = ((int) data[6]) - 1;
        if (dataLength > 7) {
            // Bytes 7 to 10 form an unsigned big-endian nanosecond count.
            nanos = ((data[7] >= 0)? data[7] : (256 + data[7])) << 24;
            nanos += ((data[8] >= 0)? data[8] : (256 + data[8])) << 16;
            nanos += ((data[9] >= 0)? data[9] : (256 + data[9])) << 8;
            nanos += (data[10] >= 0)? data[10] : (256 + data[10]);
        }
        else
            nanos = 0;
    }

  
   @Override
   public String getString(int maxSize, ErrorMessages em) throws java.sql.SQLException {
        if (isNull) return null;
        String r;
        // the high bit is ignored; Integer.MAX_VALUE means no limit
        maxSize &= 2147483647;
        // Only the unlimited case stores the formatted string; a limited request truncates a
        // cached or fresh string without caching it.
        if (maxSize == 2147483647) {
            if (cachedType == 10) 
                return (String) cachedValue;
            else {
                r = formatString();
                cachedValue = r;
                cachedType = 10;
                return r;
            }
        }
        if (cachedType == 10) 
            r = (String) cachedValue;
        else
            r = formatString();

        if (maxSize < r.length()) 
            r = r.substring(0, maxSize);
        return r;
    }

    @Override
    String formatString() {
        decodeFields();
        // The connection's char buffer is scratch space, and new String copies the characters out
        // of it.
        char[] buffer = connection.charBuffer;

        // YYYY-MM-DD hh:mm:ss.fffffffff
        int n = 0;

        int width = year <= 9999? 4 : (year <= 99999? 5 : 6);
        n = CharFormatter.appendPaddedInt(buffer, n, year, width);
        buffer[n++] = '-';
        n = CharFormatter.appendPaddedInt(buffer, n, month + 1, 2);
        buffer[n++] = '-';
        n = CharFormatter.appendPaddedInt(buffer, n, day, 2);
        buffer[n++] = ' ';
        n = CharFormatter.appendPaddedInt(buffer, n, hour, 2);
        buffer[n++] = ':';
        n = CharFormatter.appendPaddedInt(buffer, n, minute, 2);
        buffer[n++] = ':';
        n = CharFormatter.appendPaddedInt(buffer, n, second, 2);
        buffer[n++] = '.';
        // Nanos print as 9 padded digits with trailing zeros removed: 500000000 gives .5 and
        // 120000 gives .00012, while zero nanos print as .0.
        if (nanos > 0) {
            n = CharFormatter.appendPaddedInt(buffer, n, nanos, 9);
            // Strip insignificant trailing zeros
            while (buffer[n - 1] == '0') n--;
        }
        else
            buffer[n++] = '0';
        return new String(buffer, 0, n);
    }
  
    @Override
    public Timestamp getTimestamp(int length, ErrorMessages em) {

        if (isNull) return null;
        if (cachedType == 13) 
            return (Timestamp) cachedValue;

        decodeFields();
        Calendar c = getCalendar();
        c.clear();
        int  epoch = 1;  // 1 is AD, 0 is BC

        // A negative year is stored as its absolute value with ERA 0 (BC) instead of 1 (AD); the
        // next decodeFields call restores the field.
        if (year < 0) {
            year = -year;
            epoch = 0;
        }
        c.set(year, month, day, hour, minute, second);
        c.set(Calendar.ERA, epoch);

        Timestamp r = new Timestamp(c.getTimeInMillis());
        r.setNanos(nanos);
        cachedValue = r;
        cachedType = 13;
        return r;
    }

    @Override
    public Timestamp getTimestampWithCalendar(Calendar c, ErrorMessages em) throws java.sql.SQLException {
        // Unlike getTimestamp, this neither caches nor sets the era; it clears and then fills the
        // caller's Calendar, whose time zone decides the instant.
        if (isNull) return null;
        decodeFields();
        c.clear(); 
        c.set(year, month, day, hour, minute, second);
        Timestamp r = new Timestamp(c.getTimeInMillis());
        r.setNanos(nanos);
        return r;
    }
}
