package com.wm.jdbc.db2.data;

import com.wm.dd.db2util.CharsetConverter;
import com.wm.dd.db2util.DataException;
import com.wm.dd.db2util.UtilException;
import com.wm.dd.jdbc.db2.DB2ImplConnection;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2.drda.DrdaConstants2;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.DssBuffer;
import com.wm.jdbc.db2.drda.datatypes.DrdaDataType;
import com.wm.jdbc.db2base.BaseConnection;
import com.wm.jdbc.db2base.ByteData;
import com.wm.jdbc.db2base.ConnectionBase;
import com.wm.jdbc.db2base.ExceptionFactory;
import com.wm.jdbc.db2base.TimestampValue;

import java.sql.Date;
import java.sql.SQLException;
import java.util.Calendar;

/** DB2 DATE data, held as 10 characters. */
public class DateData extends ByteData implements DB2Data {
	private static String revision = "$Revision: #5 $";

	private DrdaConnection agent;

	/** Characters corresponding to the data bytes. */
	private char[] chars = DrdaConstants2.EMPTY_CHARS;

	/**
	 * Used to determine date formatting. A value of 0 indicates ISO format
	 * YYYY-MM-DD. A value of 1 indicates USA format MM/DD/YYYY. A value of 2
	 * indicates European (FRANCE) format DD.MM.YYYY.
	 */
	private int format;

	/** Build the wrapper. */
	public DateData(BaseConnection conn) {
		super(conn, 151, 10);
		// conn.implConnection must be a DB2ImplConnection; its DRDA connection supplies the
		// converter used when writing parameters.
		agent = ((DB2ImplConnection) conn.impl).drdaConnection;
	}

	// ////////////////////////////////////////////////////////////////////
	//
	// FINISHER METHODS
	//
	// ////////////////////////////////////////////////////////////////////

	public void finishConversion() throws SQLException {
		/* LENGTH is set by the reading method. */
	}

	/**
	 * Get the correct Date value.
	 *
	 * @return the Date object
	 */
	private final Date getDateByFormat(Calendar calendar) {
		// Any format value other than 1 or 2 is read as ISO.
		if (format == 1)
			return parseUsaDate(calendar);
		else if (format == 2)
			return parseEurDate(calendar);
		else
			return parseIsoDate(calendar);
	}

	/**
	 * Parse a date in IBM USA format of "mm/dd/yyyy".
	 *
	 * @return the Date object
	 */
	private final Date parseUsaDate(Calendar calendar) {
		// The low four bits of a digit byte give its value, so '7' stored as 0x37 yields 7.
		int m = (data[0] & 0xf) * 10 + (data[1] & 0xf);
		int d = (data[3] & 0xf) * 10 + (data[4] & 0xf);
		int y = (data[6] & 0xf) * 1000 + (data[7] & 0xf) * 100 + (data[8] & 0xf) * 10 + (data[9] & 0xf);

		// Without a calendar the deprecated constructor builds the date in the default time zone;
		// month is zero-based on both paths.
		if (calendar == null)
			return new Date(y - 1900, m - 1, d);

		// java.sql.Date only contains the date.
		calendar.clear();
		calendar.set(Calendar.YEAR, y);
		calendar.set(Calendar.MONTH, (m - 1));
		calendar.set(Calendar.DAY_OF_MONTH, d);
		return new Date(calendar.getTimeInMillis());
	}

	/**
	 * Parse a date in IBM EUR (France) format of "dd.mm.yyyy".
	 *
	 * @return the Date object
	 */
	public Date parseEurDate(Calendar calendar) {
		int d = (data[0] & 0xf) * 10 + (data[1] & 0xf);
		int m = (data[3] & 0xf) * 10 + (data[4] & 0xf);
		int y = (data[6] & 0xf) * 1000 + (data[7] & 0xf) * 100 + (data[8] & 0xf) * 10 + (data[9] & 0xf);
		if (calendar == null)
			return new Date(y - 1900, m - 1, d);
		calendar.clear();
		calendar.set(Calendar.YEAR, y);
		calendar.set(Calendar.MONTH, (m - 1));
		calendar.set(Calendar.DAY_OF_MONTH, d);
		return new Date(calendar.getTimeInMillis());
	}

	/**
	 * Parse a date in ISO format of "yyyy-mm-dd".
	 *
	 * @return the Date object
	 */
	public Date parseIsoDate(Calendar calendar) {
		int y = (data[0] & 0xf) * 1000 + (data[1] & 0xf) * 100 + (data[2] & 0xf) * 10 + (data[3] & 0xf);
		int m = (data[5] & 0xf) * 10 + (data[6] & 0xf);
		int d = (data[8] & 0xf) * 10 + (data[9] & 0xf);

		if (calendar == null)
			return new Date(y - 1900, m - 1, d);

		// java.sql.Date only contains the date.
		calendar.clear();
		calendar.set(Calendar.YEAR, y);
		calendar.set(Calendar.MONTH, (m - 1));
		calendar.set(Calendar.DAY_OF_MONTH, d);
		return new Date(calendar.getTimeInMillis());
	}

	/**
	 * Convert the bytes into a timestamp value, detecting the date format.
	 *
	 * @return the timestamp value
	 */
	public final static TimestampValue fromBytes(Calendar cal, byte[] buffer, int start, int count) {
		// The format is detected from the buffer itself rather than from the format field, so any
		// buffer in a supported layout can be parsed.
		switch (detectFormat(buffer, start)) {

		case 1:
			return parseUsaBytes(cal, buffer, start, count);

		case 2:
			return parseEurBytes(cal, buffer, start, count);

		default:
			return parseIsoBytes(cal, buffer, start, count);
		}
	}

	/**
	 * Parse a date in USA format of "mm/dd/yyyy".
	 */
	private static TimestampValue parseUsaBytes(Calendar cal, byte[] buffer, int start, int count) {
		int month = (buffer[start++] & 0x0F) * 10 + (buffer[start++] & 0x0F);
		// Skips the separator without checking it.
		start++;
		int day = (buffer[start++] & 0x0F) * 10 + (buffer[start++] & 0x0F);
		start++;

		int year = (buffer[start++] & 0x0F) * 1000 + (buffer[start++] & 0x0F) * 100 + (buffer[start++] & 0x0F) * 10
				+ (buffer[start++] & 0x0F);

		if (cal == null)
			return new TimestampValue(year, month - 1, day, 0L);

		// If a calendar was provided, use it.
		cal.clear();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month - 1);
		cal.set(Calendar.DAY_OF_MONTH, day);
		return new TimestampValue(cal, 0);
	}

	/**
	 * Parse a date in EUR format of "dd.mm.yyyy".
	 */
	private static TimestampValue parseEurBytes(Calendar cal, byte[] buffer, int start, int count) {
		int day = (buffer[start++] & 0x0F) * 10 + (buffer[start++] & 0x0F);
		start++;
		int month = (buffer[start++] & 0x0F) * 10 + (buffer[start++] & 0x0F);
		start++;

		int year = (buffer[start++] & 0x0F) * 1000 + (buffer[start++] & 0x0F) * 100 + (buffer[start++] & 0x0F) * 10
				+ (buffer[start++] & 0x0F);

		if (cal == null)
			return new TimestampValue(year, month - 1, day, 0L);

		// If a calendar was provided, use it.
		cal.clear();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month - 1);
		cal.set(Calendar.DAY_OF_MONTH, day);
		return new TimestampValue(cal, 0);
	}

	/**
	 * Parse a date in ISO format of "yyyy-mm-dd".
	 */
	private static TimestampValue parseIsoBytes(Calendar cal, byte[] buffer, int start, int count) {
		int year = (buffer[start++] & 0x0F) * 1000 + (buffer[start++] & 0x0F) * 100 + (buffer[start++] & 0x0F) * 10
				+ (buffer[start++] & 0x0F);
		start++;

		int month = (buffer[start++] & 0x0F) * 10 + (buffer[start++] & 0x0F);
		start++;

		int day = (buffer[start++] & 0x0F) * 10 + (buffer[start++] & 0x0F);

		if (cal == null)
			return new TimestampValue(year, month - 1, day, 0L);

		// If a calendar was provided, use it.
		cal.clear();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month - 1);
		cal.set(Calendar.DAY_OF_MONTH, day);
		return new TimestampValue(cal, 0);
	}

	/**
	 * Convert a date into bytes in ISO format "yyyy-mm-dd", written from the
	 * beginning of the buffer.
	 *
	 * @return the number of bytes written
	 */
	public static int writeTo(TimestampValue value, byte[] buffer, int start, int count) {
		int y, m, d;
		y = value.getYear();
		m = value.getMonth() + 1;
		d = value.getDay();

		int offset = 0;

		// OR-ing 0x30 onto a value from 0 to 9 gives its ASCII digit.
		buffer[offset++] = (byte) (y / 1000 | 0x30);
		y = y % 1000;
		buffer[offset++] = (byte) (y / 100 | 0x30);
		y = y % 100;
		buffer[offset++] = (byte) (y / 10 | 0x30);
		buffer[offset++] = (byte) (y % 10 | 0x30);

		buffer[offset++] = 0x2D; // dash
		// The month and day index the digit tables, so they must lie within those tables.
		buffer[offset++] = DrdaConstants2.TENS_DIGITS[m];
		buffer[offset++] = DrdaConstants2.ONES_DIGITS[m];

		buffer[offset++] = 0x2D; // dash
		buffer[offset++] = DrdaConstants2.TENS_DIGITS[d];
		buffer[offset++] = DrdaConstants2.ONES_DIGITS[d];

		return 10;
	}

	@Override
	public TimestampValue getDateTime(int position, ExceptionFactory converter)
	  throws SQLException {
		if (isNull) return null;
		else return fromBytes(null, data, 0, length);}

	@Override
	public TimestampValue getDateTime(int position, Calendar cal,
	  ExceptionFactory converter)
	  throws SQLException {
		if (isNull) return null;
		else return fromBytes(cal, data, 0, length);}

	@Override
	public Date getDate(int position, ExceptionFactory converter) throws SQLException {
		if (isNull)
			return null;
		else
			return getDateByFormat(null);
	}

	@Override
	public Date getDate(int position, Calendar cal, ExceptionFactory converter) throws SQLException {
		if (isNull)
			return null;
		else
			return getDateByFormat(cal);
	}

	@Override
	public final void setObject(int clientType, Object source)
	  throws SQLException {
		if (! matchesType(clientType))
			throw new SQLException(
			  "It is a development-time error to specify this type to 'setData'"
				+ " on this BaseData object.",
			  "HY000");

		// A new value discards the cached wrapper and clears the dirty flag.
		dirty = false;
		wrapper = null;

		if (source == null) isNull = true;
		else {
			isNull = false;

			if (source instanceof Date) {
				// The buffer is reused when it already holds ten bytes and is replaced only when
				// it is shorter.
				if (data.length < 10)  data = new byte[10];

				Date date = (Date) source;
				int year = date.getYear() + 1900; 
				// Years outside four digits are rejected with SQLSTATE 22007 before any byte is
				// written.
				if (year<0 || year > 9999)
					throw ((ConnectionBase) connection.impl).exceptionFactory.createException(-180, null, "22007", -180);
				int month = date.getMonth() + 1;
				int day = date.getDate();

				byte[] buffer = data;  int offset = 0;

				buffer[offset++] = (byte) (year / 1000 | 0x30);
				year = year % 1000;
				buffer[offset++] = (byte) (year / 100 | 0x30);
				year = year % 100;
				buffer[offset++] = (byte) (year / 10 | 0x30);
				buffer[offset++] = (byte) (year % 10 | 0x30);

				buffer[offset++] = 0x2D; // dash
				buffer[offset++] = DrdaConstants2.TENS_DIGITS[month];
				buffer[offset++] = DrdaConstants2.ONES_DIGITS[month];

				buffer[offset++] = 0x2D;
				buffer[offset++] = DrdaConstants2.TENS_DIGITS[day];
				buffer[offset] = DrdaConstants2.ONES_DIGITS[day];

				// And set the length
				this.length = 10;
				format = 0;

			} else {
				// Set the bits right off the bat.
				byte[] bits = (byte[]) source;
				if (bits.length > data.length) data = new byte[bits.length];
				System.arraycopy(bits, 0, data, 0, bits.length);
				this.length = bits.length;
			}
		}
	}

	/**
	 * Whatever the stored format, the text is rearranged into yyyy-mm-dd, so a USA "12/31/2024" is
	 * returned as "2024-12-31".
	 */
	private final String toStringByFormat() {
			// The array only grows; the string uses length characters, but only the first ten are
			// written here.
			if (chars.length < length)
				chars = new char[length];

			if (format == 1) {
				// USA format
				chars[0] = (char) (data[6] & 0x0F | 0x30);
				chars[1] = (char) (data[7] & 0x0F | 0x30);
				chars[2] = (char) (data[8] & 0x0F | 0x30);
				chars[3] = (char) (data[9] & 0x0F | 0x30);
				chars[4] = '-';
				chars[5] = (char) (data[0] & 0x0F | 0x30);
				chars[6] = (char) (data[1] & 0x0F | 0x30);
				chars[7] = '-';
				chars[8] = (char) (data[3] & 0x0F | 0x30);
				chars[9] = (char) (data[4] & 0x0F | 0x30);
			} else if (format == 2) {
				// EUR format
				chars[0] = (char) (data[6] & 0x0F | 0x30);
				chars[1] = (char) (data[7] & 0x0F | 0x30);
				chars[2] = (char) (data[8] & 0x0F | 0x30);
				chars[3] = (char) (data[9] & 0x0F | 0x30);
				chars[4] = '-';
				chars[5] = (char) (data[3] & 0x0F | 0x30);
				chars[6] = (char) (data[4] & 0x0F | 0x30);
				chars[7] = '-';
				chars[8] = (char) (data[0] & 0x0F | 0x30);

				chars[9] = (char) (data[1] & 0x0F | 0x30);
			} else {
				chars[0] = (char) (data[0] & 0x0F | 0x30);
				chars[1] = (char) (data[1] & 0x0F | 0x30);
				chars[2] = (char) (data[2] & 0x0F | 0x30);
				chars[3] = (char) (data[3] & 0x0F | 0x30);
				chars[4] = '-';
				chars[5] = (char) (data[5] & 0x0F | 0x30);
				chars[6] = (char) (data[6] & 0x0F | 0x30);
				chars[7] = '-';
				chars[8] = (char) (data[8] & 0x0F | 0x30);
				chars[9] = (char) (data[9] & 0x0F | 0x30);
			}

			return new String(chars, 0, length);
	}

	@Override
	public final String getString(int position, ExceptionFactory converter) throws SQLException {
		if (isNull)
			return null;
		else
			return toStringByFormat();
	}

	@Override
	public byte[] getBytes(int maxSize, CharsetConverter converter, ExceptionFactory converter2)
	  throws SQLException {
		if (isNull) return null;
		else {
			/* Returning raw bytes. No need to apply conversion. */

			/* Limit the size to the requested maximum. */
			int size = (maxSize != -1 && maxSize < length) ? maxSize : length;
			byte[] result = new byte[size];
			System.arraycopy(data, 0, result, 0, size);
			return result;}
	}

	@Override
	public Object getObject() throws SQLException {
		if (isNull)
			return null;
		else
			return getDateByFormat(null);
	}

	public void readRowData(DrdaRequest reply, DrdaStream in,
	  ColumnDescriptor cd) throws SQLException, DataException {
		// The format is detected again for every row, because getDate and getString depend on it.
		length = in.readBytes(data, 0, cd.maxLength);
		format = detectFormat(data, 0);
	}

	public void readParameterData(DrdaRequest reply, DrdaStream in, ColumnDescriptor cd)
	  throws SQLException, DataException
	{
		// Type 33 arrives in the same character layout and is read straight into the buffer. Other
		// types are converted through a TimestampValue.
		if (((DrdaDataType) cd.dataType).drdaType == 33) {
			/* Convert directly into this object. */
			length = cd.dataType.readBytes(in, cd, data, 0, cd.maxLength);
			format = detectFormat(data, 0);

			/* Update the data in the target. */
			if (cd.target.getData() != this) {
				byte[] bytes = data;
				// The target gets an array of exactly length bytes, copied when the buffer is
				// longer.
				if (bytes.length != length) {
					bytes = new byte[length];
					System.arraycopy(data, 0, bytes, 0, length);
				}
				cd.target.setBytes(bytes, tagDB2);}

		} else {
			/* Translate as needed and wrap the Java object. */
			TimestampValue value = cd.dataType.readTimestamp(in, cd);
			length = writeTo(value, data, 0, data.length);
			format = 0;

			/* If this object is not the target, set from the value. */
			if (cd.target.getData() != this) cd.target.setTimestamp(value);}
	}

	public final void writeParameterData(DrdaRequest request, DssBuffer out,
	  ColumnDescriptor cd) throws SQLException, DataException {
		// The value bytes follow only when writeBoolean returns false for the null indicator.
		if (! DrdaDataType.writeBoolean(out, isNull)) {
			/* We can output without encoding. */
			if ((33 == ((DrdaDataType) cd.dataType).drdaType) ||
			  (32 == ((DrdaDataType) cd.dataType).drdaType)) {
				/* Write the data directly into the output. */
				cd.dataType.writeBytes(request, out, cd, data, 0, length);
			} else {
				/* Translate into the encoding. */
				TimestampValue temp = getDateTime(0, agent.exceptionFactory);
				cd.dataType.writeDate(request, out, cd, temp);}
		}
	}

	/**
	 * Detect the format in a data array based on the separator character.
	 *
	 * @return the format code
	 */
	public static int detectFormat(byte[] buffer, int start) {
		// Only USA and EUR dates have a separator at offset 2, because in ISO form that byte is
		// the third year digit. The buffer must hold at least start + 3 bytes. Each separator is
		// accepted as either of two byte values.
		byte sep = buffer[start + 2];
		if (sep == 0x2F || sep == 0x61) {
			// date format is mm/dd/yyyy
			return 1;
		} else if (sep == 0x2E || sep == 0x4B) {
			// date format is dd.mm.yyyy
			return 2;
		}
		return 0; // else
	}

	// /////////////////////////////////////////////////////////////////
	//
	// BASE DATA METHODS
	//
	// /////////////////////////////////////////////////////////////////

	public final int getLength() throws SQLException {
		return length;
	}

	public final int convertStream(CharsetConverter converter) throws SQLException {
		/* LENGTH is set by the reading method. */
		return length;
	}

	public final boolean isReusable() {
		return false;
	}

	public void setNull(boolean neu) throws SQLException {
		// Null cannot be set this way; setNull(false) does nothing.
		if (neu)
			throw DrdaDataType.unsupportedConversion(getClass().toString(), "null");
	}

	@Override
	public final boolean matchesType(int typeKey) {
		// Only the DB2 tag and type 11 are accepted by setObject.
		return (typeKey == tagDB2) || (typeKey == 11);
	}

}
