/*
 * Decodes a temporal column value received in a TDS token into a byte buffer and turns it into
 * date-time fields or text. onToken and onTokenAt fill data and length, onEnd skips a value
 * without storing it, and every getter goes through buildCalendarValue, which first calls
 * computeFields to split the raw bytes into whole seconds, nanoseconds, a day count and a time
 * zone offset. The shared GMT calendar then rolls the day count and seconds into calendar fields.
 * formatValue adds the offset and writes a fixed-width string when the type does not select the
 * plain calendar path.
 */
package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;
import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.BaseData;
import com.wm.dd.jdbc.sqlserverbase.BaseTemporal;
import com.wm.dd.jdbc.sqlserverbase.ErrorHandler;
import com.wm.dd.jdbc.sqlserverbase.DateTimeFields;
import com.wm.dd.sqlserverutil.DigitWriter;
import com.wm.dd.sqlserverutil.UtilException;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateTimeData2 extends BaseTemporal implements TokenHandler {
    /**
     * Per-instance GMT calendar reused by every buildCalendarValue call, so those calls on one
     * object must not overlap; GMT avoids any daylight-saving shift when seconds are rolled into
     * hours.
     */
    private GregorianCalendar calendar = (GregorianCalendar) Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    private static Date gregorianChange = new Date(Long.MIN_VALUE); // include all of the proleptic Gregorian calendar
    private final boolean useCalendar;
    /**
     * Day number counted from 1 January of year 1, filled by computeFields from the three date
     * bytes.
     */
    int days;
    int fraction; // whole seconds of the day
    int nanos; // fractional seconds in nanoseconds
    int offsetMinutes; // time zone offset from GMT in minutes

    public DateTimeData2(BaseConnection baseConnection, int type, int scale, int length) {
        super(baseConnection, type, scale, length);
        // Type code 167 sends the getters straight to the calendar fields; any other type goes
        // through formatValue, which appends the time zone offset.
        useCalendar = type == 167;
    }

    @Override
    public void onToken(TdsMessage packet) throws SQLException {
        try {
            TdsReader reader = packet.reader;
            short valueLength = (short) reader.readUnsignedByte();

            // A zero-length value indicates a null value.
            if (0 != valueLength) {
                if (valueLength < 0 || valueLength > data.length) {
                    throw new SQLException("Invalid value length " + valueLength + " received from the server.", "HY000");
                }
                // The stored length is kept so computeFields can find the date and offset bytes by
                // counting back from the end of the value.
                reader.readBytes(data, 0, valueLength);
                length = valueLength;
                isNull = false;
            } else {
                isNull = true;
            }
        } catch (UtilException e) {
            throw connection.getErrorHandler().wrapException(e);
        }
    }

    @Override
    public void onEnd(TdsMessage packet) throws SQLException {
        try {
            TdsReader reader = packet.reader;
            short valueLength = reader.readUnsignedByte();

            // Skip the value bytes.
            if (valueLength != 0) {
                reader.skip(valueLength);
            }
        } catch (UtilException e) {
            throw connection.getErrorHandler().wrapException(e);
        }
    }

    @Override
    public void onTokenAt(TdsMessage packet, int len) throws SQLException {
        // Unlike onToken, the length comes from the caller and no prefix byte is read, so a len of
        // zero still marks the value non-null.
        if (len < 0 || len > data.length) {
            throw new SQLException("Invalid value length " + len + " received from the server.", "HY000");
        }
        try {
            packet.reader.readBytes(data, 0, len);
            length = len;
            isNull = false;
        } catch (UtilException e) {
            throw connection.getErrorHandler().wrapException(e);
        }
    }

    @Override
    public BaseData copy() throws SQLException {
        DateTimeData2 copy = new DateTimeData2(connection, type, scale, data.length);
        if (isNull) {
            copy.isNull = true;
        } else {
            copy.isNull = false;
            copy.length = length;
            // Only the first length bytes are copied; the computed fields are not, and are rebuilt
            // from the bytes on the next getter call.
            System.arraycopy(data, 0, copy.data, 0, length);
        }
        return copy;
    }

    @Override
    public String getString() throws SQLException {
        if (!useCalendar) {
            return formatValue();
        }

        return buildCalendarValue(null).toString();
    }

    @Override
    public String getString(int stringMaxLength, ErrorHandler errorHandler) throws SQLException {
        if (isNull) {
            return null;
        }

        try {
            String v;

            if (!useCalendar) {
                v = formatValue();
            } else {
                v = buildCalendarValue(null).toString();
            }

            // -1 means no limit; otherwise the text is cut, e.g. a maximum of 10 keeps only the
            // yyyy-MM-dd part.
            if ((-1 != stringMaxLength) && (v.length() > stringMaxLength)) {
                v = v.substring(0, stringMaxLength);
            }

            return v;
        } catch (Exception e) {
            // SQLExceptions pass through unchanged; any other failure, such as a runtime error
            // from the calendar, becomes error 6024.
            if (e instanceof SQLException) throw (SQLException) e;
            throw errorHandler.createException(6024);
        }
    }

    @Override
    public Object getObject() throws SQLException {
        if (isNull) {
            return null;
        }

        if (!useCalendar) {
            return formatValue();
        }

        return buildCalendarValue(null);
    }

    /**
     * Builds a new DateTimeFields value from the internal representation;
     */
    @Override
    protected DateTimeFields buildCalendarValue(Calendar currentCalendar) throws SQLException {
        // re-calculate the fields
        computeFields();

        calendar.setGregorianChange(gregorianChange);
        // Relies on the calendar's default leniency: the day and seconds overflow into month,
        // year, hour and minute. Example: days 32 and fraction 3661 give 1 February of year 1 at
        // 01:01:01.
        calendar.set(1 /* year */, 0 /* jan */, days /* day */, 0, 0, fraction);

        return new DateTimeFields(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), nanos, currentCalendar);
    }

    // Compute nanoseconds, days, seconds and the time zone offset from the raw byte array.
    final void computeFields() {
        long fraction64 = 0L;

        // Every byte before the last five is time, read little-endian: the loop starts at the
        // highest time byte and shifts each earlier byte in below it.
        for (int i = length - 6; i >= 0; --i) {
            fraction64 *= 256L;
            fraction64 += (data[i] & 0xFF);
        }

        // The raw count is in units of 10^-scale seconds; the inherited tables indexed by scale
        // split it into whole seconds and a remainder converted to nanoseconds.
        int divisor = scaleDivisors[scale];
        fraction = (int) (fraction64 / divisor);
        nanos = ((int) (fraction64 % divisor)) * scaleMultipliers[scale];

        // fetch the next 3 byte unsigned int into the lsbs of an integer
        int ofs = length - 5;
        days = 0;
        // Three little-endian date bytes: for 0x0A 0x00 0x00 the count is 10, stored as day 11
        // after the increment below.
        for (int i = 2; i >= 0; --i) {
            days <<= 8;
            days += (data[i + ofs] & 0xFF);
        }
        days++; // days is ONE based!!

        // The last two bytes are a little-endian signed offset; the high byte keeps its sign, so
        // 0xC4 then 0xFF gives -256 + 196 = -60 minutes.
        offsetMinutes = ((data[length - 1]) << 8) + ((data[length - 2]) & 0xFF);
    }

    final String formatValue() throws SQLException {
        DateTimeFields v = buildCalendarValue(null);

        // With no offset the calendar fields already give the text; otherwise they are treated as
        // GMT and shifted by the offset before formatting.
        if (0 == offsetMinutes) {
            return v.toString();
        }

        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        c.set(v.getYear(), v.getMonth(), v.getDay(), v.getHour(), v.getMinute(), v.getSecond());
        c.add(Calendar.MINUTE, offsetMinutes);

        // Turns nanoseconds into scale digits, e.g. scale 3 and 123000000 ns give 123.
        int divisor = nanoDivisors[scale];
        int fractionalSeconds = v.getNanos();
        if (0 != fractionalSeconds) {
            fractionalSeconds /= divisor;
        }

        char sign = ' ';
        if (offsetMinutes < 0)
            sign = '-';
        else if (offsetMinutes >= 0) sign = '+';

        // "yyyy-MM-dd HH:mm:ss." + fraction digits + " +hh:mm"
        char charArray[] = new char[27 + scale];
        // The 27 fixed characters are 20 for date, time and the dot plus 7 for the space, sign and
        // hh:mm, so the writes below fill the array exactly.
        int idx = 0;
        idx = DigitWriter.writeDigits(charArray, idx, c.get(Calendar.YEAR), 4);
        charArray[idx++] = '-';

        idx = DigitWriter.writeDigits(charArray, idx, c.get(Calendar.MONTH) + 1, 2);
        charArray[idx++] = '-';

        idx = DigitWriter.writeDigits(charArray, idx, c.get(Calendar.DAY_OF_MONTH), 2);
        charArray[idx++] = ' ';

        idx = DigitWriter.writeDigits(charArray, idx, c.get(Calendar.HOUR_OF_DAY), 2);
        charArray[idx++] = ':';

        idx = DigitWriter.writeDigits(charArray, idx, c.get(Calendar.MINUTE), 2);
        charArray[idx++] = ':';

        idx = DigitWriter.writeDigits(charArray, idx, c.get(Calendar.SECOND), 2);
        charArray[idx++] = '.';

        idx = DigitWriter.writeDigits(charArray, idx, fractionalSeconds, scale);
        charArray[idx++] = ' ';

        charArray[idx++] = sign;

        // The sign is already written, so hours and minutes come from the absolute value: -330 is
        // written as -05:30.
        int tzi = Math.abs(offsetMinutes);
        idx = DigitWriter.writeDigits(charArray, idx, tzi / 60, 2);
        charArray[idx++] = ':';

        idx = DigitWriter.writeDigits(charArray, idx, tzi % 60, 2);
        return new String(charArray);
    }

    /**
     * Divisors, indexed by scale, that turn nanoseconds into units of 10^-scale seconds.
     */
    private static final int nanoDivisors[] = new int[] { 1000000000, 100000000, 10000000, 1000000, 100000, 10000, 1000, 100, 10, 1 };
}
