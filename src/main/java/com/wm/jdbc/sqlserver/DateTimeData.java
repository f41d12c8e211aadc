/*
 * Holds a date and time whose buffer ends in a three-byte little-endian day count preceded by a
 * little-endian tick count. The token handlers fill data, length and the null flag. decodeTime
 * splits the ticks into seconds and nanos with the scale tables and reads the day count, then
 * buildCalendarValue turns both into fields through a UTC calendar, and both getString methods
 * format those fields.
 */
package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.BaseData;
import com.wm.dd.jdbc.sqlserverbase.BaseTemporal;
import com.wm.dd.jdbc.sqlserverbase.ErrorHandler;
import com.wm.dd.jdbc.sqlserverbase.DateTimeFields;
import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;
import com.wm.dd.sqlserverutil.UtilException;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateTimeData extends BaseTemporal implements TokenHandler {
	int seconds;
	int days;
	int nanos;

	/**
	 * UTC has no daylight-saving shifts, so rolling seconds into hours never skips or repeats a
	 * wall-clock hour.
	 */
	private GregorianCalendar calendar = (GregorianCalendar) Calendar.getInstance(TimeZone.getTimeZone("UTC"));

	public DateTimeData(BaseConnection con, int subType, int length) {
		super(con, 166, subType, length);
	}

	public void onToken(TdsMessage msg) throws SQLException {
		try {
			TdsReader r = msg.reader;
			short dataLength = r.readUnsignedByte();
			if (dataLength != 0) {
				r.readBytes(data, 0, dataLength);
				length = dataLength;
				super.isNull = false;
			}
			else
				super.isNull = true;
		}
		catch (UtilException e) {
			throw super.connection.getErrorHandler().wrapException(e);
		}
	}

	public void onEnd(TdsMessage msg) throws SQLException {
		try {
			TdsReader reader = msg.reader;
			short metadataLength = reader.readUnsignedByte();
			if (metadataLength != 0)
				reader.skip(metadataLength);
		}
		catch (UtilException e) {
			throw super.connection.getErrorHandler().wrapException(e);
		}
	}

	public void onTokenAt(TdsMessage msg, int tokenLength) throws SQLException {
		try {
			TdsReader reader = msg.reader;
			reader.readBytes(data, 0, tokenLength);
			length = tokenLength;
			super.isNull = false;
		}
		catch (UtilException e) {
			throw super.connection.getErrorHandler().wrapException(e);
		}
	}

	@Override
	public BaseData copy() throws SQLException {
		DateTimeData newData = new DateTimeData(super.connection, scale, data.length);
		if (super.isNull)
			newData.isNull = true;
		else {
			newData.isNull = false;
			newData.length = length;
			System.arraycopy(data, 0, newData.data, 0, length);
		}
		return newData;
	}

	@Override
	public String getString(int param, ErrorHandler defaultErrorHandler)
			throws SQLException {
		String value;

		if (super.isNull)
			value = null;
		else {
			try {
				value = buildCalendarValue(null).format(scale);

				// A param of -1 means no limit; any other value cuts the text to at most param
				// characters.
				if (param != -1 && value.length() > param)
					value = value.substring(0, param);
			}
			catch (Exception e) {
				// SQLExceptions pass through unchanged; any other failure becomes the handler's
				// error 6024.
				if (e instanceof SQLException)
					throw (SQLException) e;

				throw defaultErrorHandler.createException(6024);
			}
		}
		return value;
	}

	@Override
	public String getString() throws SQLException {
		return buildCalendarValue(null).toString();
	}
	
	private static Date gregorianCutover = new Date(Long.MIN_VALUE);

	@Override
	protected DateTimeFields buildCalendarValue(Calendar calTarget) throws SQLException {
		decodeTime();
		calendar.setGregorianChange(gregorianCutover);
		// Calendar.YEAR equals 1, so this sets 00:00 on day days of January, year 1, plus seconds;
		// leniency rolls the seconds into hours and minutes, e.g. 3725 gives 01:02:05.
		calendar.set(Calendar.YEAR, 0, days, 0, 0, seconds);
		return new DateTimeFields(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), nanos, calTarget);
	}

	final void decodeTime() {
		int lastByte = length - 1;

		long tmp = 0;
		// Starts three bytes before the end so the day bytes are left out; with length 8, bytes 4
		// down to 0 form the ticks.
		for (int i = lastByte - 3; i >= 0; --i)
			tmp = (tmp << 8) + (data[i] & 0xFF);

		// Convert to seconds and nanos
		int divisor = scaleDivisors[scale];
		seconds = (int) (tmp / divisor);
		// The remainder is the fraction below one second in scale units, turned into nanoseconds
		// by the matching multiplier.
		nanos = (int) (tmp % divisor) * scaleMultipliers[scale];

		int dayStartIndex = length - 3;
		days = 0;
		// Reads bytes length-3 to length-1 from the highest index down, so the last byte is the
		// most significant.
		for (int i = 2; i >= 0; --i)
			days = (days << 8) + (data[i + dayStartIndex] & 0xFF);
		days++; // Days are 0-based.
	}
}
