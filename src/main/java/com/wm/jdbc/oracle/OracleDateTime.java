/*
 * Turns a raw date-time byte value into Strings, Timestamps, Dates and Times. Each getter calls
 * decodeFields, which unpacks the bytes into fields and loads them into the connection's shared
 * dateCalendar. Only the most recent conversion is kept in cachedValue, with cachedType recording
 * which kind it is. A getter of a different kind replaces that cache. Formatting writes into the
 * connection's shared charBuffer and workCalendar, so these buffers must not be used by two
 * conversions at the same time.
 */
package com.wm.jdbc.oracle;

import com.wm.dd.oracleutil.CharFormatter;
import com.wm.driver.jdbc.oraclebase.DataDescriptor;
import com.wm.driver.jdbc.oraclebase.ErrorMessages;
import com.wm.driver.jdbc.oraclebase.Value;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 ** <pre>
 ** Accessor for DateTime data.
 ** </pre>
 **/


public class
    OracleDateTime
    extends DateTimeAccessor
{
    private static String	footprint = "$Revision: #3 $";

    public
    OracleDateTime(OracleDateTime other)
    {
	super(other);
    }

    public
    OracleDateTime(OracleImplConnection con,
		   DataDescriptor info) {
	super(con, 159, info, 11);
    }

    @Override
    protected void
    setScale(int defaultPlen,
	     int plen,
	     int defaultSlen) {
	// The fraction width is the precision beyond 20. For example, a plen of 26 gives scale 6, and
	// any plen up to 20 gives scale 0.
	this.scale = plen - 20;
	if (scale < 0) {
	    scale = 0;
	}
    }

    @Override
    public Value
    duplicate()
	    throws SQLException
    {
	return (new OracleDateTime(this));
    }

    @Override
    final void decodeFields()
    {
	// Bytes are read as unsigned by adding 256 to negative values. The year is stored as two
	// bytes, each offset by 100. For example, 120 and 124 give 100 * (120 - 100) + 124 - 100 =
	// 2024. Month, hour, minute and second are stored one higher than their value; subtracting one
	// from the month also gives Calendar's zero-based month.
	year = (bytes[0] < 0) ? (int) bytes[0] + 256 : bytes[0];
	year = 100 * (year - 100);
	year += (bytes[1] < 0) ? (int) bytes[1] + 256 : bytes[1];
	year -= 100;
	month = bytes[2] - 1;
	day = bytes[3];
	hour = bytes[4] - 1;
	minute = bytes[5] - 1;
	second = bytes[6] - 1;
	// When more than 7 bytes are present, nanos is built from the next four bytes, most
	// significant byte first.
	if (length > 7) {
	    nanos = ((bytes[7] < 0) ? (int) bytes[7] + 256 : bytes[7]);
	    nanos <<= 24;
	    nanos += ((bytes[8] < 0) ? (int) bytes[8] + 256 : bytes[8]) << 16;
	    nanos += ((bytes[9] < 0) ? (int) bytes[9] + 256 : bytes[9]) << 8;
	    nanos += (bytes[10] < 0) ? (int) bytes[10] + 256 : bytes[10];
	} else {
	    nanos = 0;
	}
	setCalendar();
    }

    @Override
    public String
    getString(int char_counter,
	      ErrorMessages messages)
	    throws SQLException
    {
	if (isNull) {
	    return (null);
	}
	// Masking clears the sign bit, so -1 becomes Integer.MAX_VALUE and means no limit. Only the
	// unlimited result is cached.
	int maxChars = char_counter & 0x7fffffff;
	if (maxChars == Integer.MAX_VALUE) {
	    if (cachedType == 10) {
		return ((String) cachedValue);
	    }
	    String value = formatString();
	    cachedValue = value;
	    cachedType = 10;
	    return (value);
	} else {
	    String value;
	    if (cachedType == 10)
		value = (String) cachedValue;
	    else
		value = formatString();
	    if (maxChars < value.length()) {
		return (value.substring(0, maxChars));
	    }
	    return (value);
	}
    }

    @Override
    final String
    formatString()
    {
	decodeFields();
	// nanos is scaled down by divisors[scale] so that it fits in scale digits. This changes the
	// field, which is why every getter decodes again rather than trusting nanos.
	int buffLen = divisors[scale];
	if (nanos != 0)
	    nanos /= buffLen;
	char[] digits = connection.charBuffer;
	int pos = 0;
	// setCalendar has already made the year positive and stored the era, so a BC date is marked
	// only by this leading minus sign.
	if (connection.dateCalendar.get(Calendar.ERA) == GregorianCalendar.BC) {
	    digits[pos++] = '-';
	}
	// The printed fields are read from workCalendar after it is set to dateCalendar's instant.
	// They are therefore the resolved calendar values, not the raw decoded numbers.
	Calendar	cal = connection.workCalendar;
	cal.clear();
	cal.setTimeInMillis(connection.dateCalendar.getTimeInMillis());
	pos = CharFormatter.appendPaddedInt(digits, pos, cal.get(Calendar.YEAR), 4);
	digits[pos++] = '-';
	pos = CharFormatter.appendPaddedInt(digits, pos, cal.get(Calendar.MONTH)+1, 2);
	digits[pos++] = '-';
	pos = CharFormatter.appendPaddedInt(digits, pos, cal.get(Calendar.DAY_OF_MONTH), 2);
	digits[pos++] = ' ';
	pos = CharFormatter.appendPaddedInt(digits, pos, cal.get(Calendar.HOUR_OF_DAY), 2);
	digits[pos++] = ':';
	pos = CharFormatter.appendPaddedInt(digits, pos, cal.get(Calendar.MINUTE), 2);
	digits[pos++] = ':';
	pos = CharFormatter.appendPaddedInt(digits, pos, cal.get(Calendar.SECOND), 2);
	digits[pos++] = '.';
	if (nanos == 0) {
	    digits[pos++] = '0';
	} else {
	    pos = CharFormatter.appendPaddedInt(digits, pos, nanos, scale);
	    // Trailing zeros of the fraction are dropped. The loop ends because nanos is non-zero, so
	    // at least one written digit is not zero.
	    while (digits[pos-1] == '0') {
		--pos;
	    }
	}
	if (connection.hasFraction) {
	    char[] fraction = connection.fractionChars;
	    System.arraycopy(fraction, 0, digits, pos, fraction.length);
	    pos += fraction.length;
	}
	// The new String copies the characters, so the shared buffer can be reused once this returns.
	return (new String(digits, 0, pos));
    }

    @Override
    public Timestamp
    getTimestamp(int length,
		 ErrorMessages messages)
    {
	if (isNull) {
	    return (null);
	}
	if (cachedType == 13) {
	    return ((Timestamp) cachedValue);
	}
	decodeFields();
	// The Timestamp takes its milliseconds from the calendar and then gets the full, unscaled
	// nanos from decodeFields.
	Timestamp value = new Timestamp(connection.dateCalendar.getTimeInMillis());
	value.setNanos(nanos);
	cachedValue = value;
	cachedType = 13;
	return (value);
    }

    @Override
    public Timestamp
    getTimestampWithCalendar(Calendar cal,
		 ErrorMessages messages)
	    throws SQLException
    {
	// Passing -1 and ignoring cal means this shares getTimestamp's result and cache.
	return (getTimestamp(-1, messages));
    }

    @Override
    public Date
    getDate(int tag,
	    ErrorMessages messages)
	    throws SQLException
    {
	if (isNull)
	    return (null);
	else if (cachedType == 11)
	    return ((Date) cachedValue);
	else {
	    decodeFields();
	    Date value = new Date(connection.dateCalendar.getTimeInMillis());
	    cachedValue = value;
	    cachedType = 11;
	    return (value);
	}
    }

    @Override
    public Date
    getDateWithCalendar(int	tag,
	    Calendar cal,
	    ErrorMessages messages)
	    throws SQLException
    {
	return (getDate(tag, messages));
    }

    @Override
    public Time
    getTime(int type,
	    ErrorMessages messages)
	    throws SQLException
    {
	if (isNull)
	    return (null);
	else if (cachedType == 12)
	    return ((Time) cachedValue);
	else {
	    decodeFields();
	    Time value = new Time(connection.dateCalendar.getTimeInMillis());
	    cachedValue = value;
	    cachedType = 12;
	    return (value);
	}
    }

    @Override
    public Time
    getTimeWithCalendar(int	type,
	    Calendar cal,
	    ErrorMessages messages)
	    throws SQLException
    {
	return (getTime(type, messages));
    }

    private final void
    setCalendar()
    {
	connection.dateCalendar.clear();
	int era;
	// A negative year is stored as a positive year with the BC era, because Calendar keeps the era
	// apart from the year.
	if (year < 0) {
	    era = GregorianCalendar.BC;
	    year = -year;
	} else {
	    era = GregorianCalendar.AD;
	}
	connection.dateCalendar.set(year, month, day, hour, minute, second);
	connection.dateCalendar.set(java.util.Calendar.ERA, era);
    }
}
