/*
 * Holds a date stored as a little-endian day count and turns it into calendar fields or a
 * java.sql.Date. onToken and onTokenAt fill the inherited data buffer, length and null flag, while
 * onEnd consumes a value without keeping it. Both conversions decode through readDayCount and then
 * reuse one per-instance GregorianCalendar, changing its state on every call.
 */
package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.BaseData;
import com.wm.dd.jdbc.sqlserverbase.BaseDateData;
import com.wm.dd.jdbc.sqlserverbase.DateTimeFields;
import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;
import com.wm.dd.sqlserverutil.UtilException;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateData extends BaseDateData implements TokenHandler { 
	private GregorianCalendar calendar = (GregorianCalendar) Calendar.getInstance();

	public DateData(BaseConnection con) {
		super(con, 162, 4);
	}
	
	@Override
	public BaseData copy() throws SQLException {
		DateData newData = new DateData(super.connection);

		if (super.isNull)
			newData.isNull = true;
		else {
			newData.isNull = false;
			newData.length = super.length;
			System.arraycopy(super.data, 0, newData.data, 0, super.length);
		}
		return newData;
	}

	public void onToken(TdsMessage msg) throws SQLException {
		try {
			TdsReader reader = msg.reader;
			// One unsigned length byte precedes the value; zero marks NULL and leaves the old
			// bytes in place.
			short dataLength = reader.readUnsignedByte();

			if (dataLength != 0) {
				reader.readBytes(super.data, 0, dataLength);
				super.length = dataLength;
				super.isNull = false;

			} else {
				super.isNull = true;
			}
		} catch (UtilException e) {
			throw super.connection.getErrorHandler().wrapException(e);
		}
	}

	public void onEnd(TdsMessage msg) throws SQLException {
		try {
			TdsReader reader = msg.reader;
			short dataLength = reader.readUnsignedByte();
			if (dataLength != 0)
				reader.skip(dataLength);
		} catch (UtilException e) {
			throw super.connection.getErrorHandler().wrapException(e);
		}
	}

	public void onTokenAt(TdsMessage msg, int adjustedTokenLength)
			throws SQLException {
		try {
			TdsReader reader = msg.reader;
			reader.readBytes(super.data, 0, adjustedTokenLength);
			super.length = adjustedTokenLength;
			super.isNull = false;
		} catch (UtilException e) {
			throw super.connection.getErrorHandler().wrapException(e);
		}
	}

	/**
	 * A cutover at the earliest possible instant makes the calendar apply Gregorian rules to every
	 * date, even those before 1582.
	 */
	private static Date gregorianCutover = new Date(Long.MIN_VALUE);

	@Override
	protected DateTimeFields buildCalendarValue(Calendar calTarget) {
		calendar.setGregorianChange(gregorianCutover);

		int days = readDayCount();
		// Calendar.YEAR equals 1, so this sets day number days of January, year 1; the lenient
		// calendar carries larger counts forward, e.g. 32 becomes February 1.
		calendar.set(Calendar.YEAR, 0, days);

		return new DateTimeFields(calendar.get(Calendar.YEAR), calendar
				.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0,
				0, 0, calTarget);
	}

	@Override
	protected java.sql.Date toDate(Calendar calTarget) {
		calendar.setGregorianChange(gregorianCutover);

		int days = readDayCount();
		calendar.set(Calendar.YEAR, 0, days);

		// This constructor takes years since 1900 and a zero-based month, which matches what
		// Calendar.MONTH returns.
		java.sql.Date date = new java.sql.Date(calendar.get(Calendar.YEAR) - 1900, calendar
				.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

		if (calTarget != null)
			date = convertTemporal(date, calTarget, false);

		return date;
	}

	final int readDayCount() {
		int days = 0;

		// Reading from the last index down makes the last byte most significant: bytes {0x02,
		// 0x01, 0x00} with length 3 give 258, then 259 after the increment.
		for (int i = super.length - 1; i >= 0; --i)
			days = (days << 8) + (super.data[i] & 0xFF);
		days++; // Days are 0-based.
		return days;
	}
}
