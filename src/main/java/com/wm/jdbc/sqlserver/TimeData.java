/*
 * Holds a TIME column value as little-endian bytes read from a TDS message and converts it to
 * calendar fields or a java.sql.Time. onToken and onTokenAt fill data, and onEnd skips a value.
 * Both buildCalendarValue and getTime first call computeTimeParts, which sets the seconds and
 * nanos fields they then read.
 */
package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.BaseData;
import com.wm.dd.jdbc.sqlserverbase.BaseTimeData;
import com.wm.dd.jdbc.sqlserverbase.DateTimeFields;
import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;
import com.wm.dd.sqlserverutil.UtilException;

import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

/**
 * Column value for TIME data.
 */
public class TimeData extends BaseTimeData implements TokenHandler {
	public TimeData(BaseConnection baseConn, int type, int scale, int encodedLength) {
		super(baseConn, type, scale, encodedLength,
			type == 161);
	}

	@Override
	public BaseData copy() throws SQLException {
		// Passing data.length gives the copy a buffer the same length as this one.
		TimeData value = new TimeData(connection,
			type, scale, data.length);
		if (isNull) {
			value.isNull = true;
		} else {
			value.isNull = false;
			value.length = length;
			System.arraycopy(data, 0, value.data, 0, length);
		}
		return value;
	}

	/**
	 * Whole seconds and the scaled remainder; they hold meaningful values only after
	 * computeTimeParts has run on the current data.
	 */
	int seconds;
	int nanos;

	@Override
	protected DateTimeFields buildCalendarValue(Calendar propCal) {
		computeTimeParts();

		// The date is fixed at year 1970, month 0, day 1, with hour and minute 0, so the whole
		// time of day travels in seconds and nanos.
		DateTimeFields cal = new DateTimeFields(1970, 0, 1, 0, 0, seconds, nanos, propCal);
		return cal;
	}

	@Override
	protected Time getTime(Calendar caltmp) {
		computeTimeParts();

		DateTimeFields cal = new DateTimeFields(1970, 0, 1, 0, 0, seconds, nanos, caltmp);
		// Only hour, minute and second reach the Time, so nanos are dropped here.
		return new Time(cal.getHour(), cal.getMinute(), cal.getSecond());
	}

	public void onToken(TdsMessage message) throws SQLException {
		try {
			TdsReader r = message.reader;
			short length = r.readUnsignedByte();
			if (length != 0) {
				r.readBytes(data, 0, length);
				this.length = length;
				isNull = false;
			} else {
				isNull = true;
			}
		} catch (UtilException e) {
			throw connection.getErrorHandler().wrapException(e);
		}
	}
	public void onEnd(TdsMessage message) throws SQLException {
		try {
			TdsReader r = message.reader;
			short length = r.readUnsignedByte();
			if (length != 0) {
				// skip remaining bytes
				r.skip(length);
			}
		} catch (UtilException e) {
			throw connection.getErrorHandler().wrapException(e);
		}
	}
	public void onTokenAt(TdsMessage message, int dataLength) throws SQLException {
		try {
			TdsReader r = message.reader;
			r.readBytes(this.data, 0, dataLength);
			length = dataLength;
			isNull = false;
		} catch (UtilException e) {
			throw connection.getErrorHandler().wrapException(e);
		}
	}

	/**
	 * Builds the number from length bytes, last byte most significant. With a divisor of 1000, 12345
	 * gives 12 seconds and a remainder of 345, which is then scaled by scaleMultipliers.
	 */
	final void computeTimeParts() {
		int i;
		long lvalue = 0;
		// the stored bytes are a little-endian number
		for (i = length - 1; i >= 0; i--) {
			// & 0xFF keeps each byte unsigned. For bytes 0x39 0x30 the loop takes 0x30 first,
			// giving 48, then 48 * 256 + 0x39 = 12345.
			lvalue = lvalue * 256 + (data[i] & 0xFF);
		}
		int tmp = scaleDivisors[scale];
		seconds = (int) (lvalue / tmp);
		nanos = (int) (lvalue % tmp) * scaleMultipliers[scale];
	}
}
