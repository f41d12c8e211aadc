/*
 * Holds a DB2 TIMESTAMP value as its character form in the inherited byte buffer `data` (valid up
 * to `length`, with `isNull` marking SQL null) and converts it to and from JDBC date, time and
 * timestamp types. Values come in from the DRDA stream through readRowData or readParameterData,
 * or from setObject. formatTimestamp writes the layout yyyy-mm-dd-hh.mm.ss followed by a dot and
 * fraction digits, and the read methods parse digits back from fixed positions, keeping only each
 * byte's low four bits. Every getter checks `isNull` before touching the buffer, and
 * writeParameterData sends either the raw bytes or a parsed value, depending on the parameter's
 * DRDA type.
 */
package com.wm.jdbc.db2.data;

import com.wm.dd.db2util.CharsetConverter;
import com.wm.dd.db2util.DataException;
import com.wm.jdbc.db2base.BaseConnection;
import com.wm.jdbc.db2base.BaseData;
import com.wm.jdbc.db2base.ByteData;
import com.wm.jdbc.db2base.ConnectionBase;
import com.wm.jdbc.db2base.ExceptionFactory;
import com.wm.jdbc.db2base.TimestampValue;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConstants2;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.DssBuffer;
import com.wm.jdbc.db2.drda.datatypes.DrdaDataType;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Data holder for TIMESTAMP values kept as character bytes.
 */
public class Db2TimestampData extends ByteData implements DB2Data {
	private static String revisionTag =
		"$Revision: #5 $";

	/**
	 * Index k holds 10 to the power k-1, and index 0 holds 0. POWERS_OF_TEN[10 - n] scales an
	 * n-digit fraction up to nanoseconds, and POWERS_OF_TEN[n] is the place value of the first of
	 * n fraction digits.
	 */
	static final int POWERS_OF_TEN[] = {
			0, 1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000,
			1000000000 };

	// Starts with a shared character buffer; replaced by a private one when too small
	private char[] chars = DrdaConstants2.EMPTY_CHARS;

	public Db2TimestampData(BaseConnection connection) {
		super(connection, 153, 32);
	}


	public void finishConversion() throws SQLException
	{
	}

	/**
	 * Format the stored timestamp bytes as text.
	 */
	private final String formatString() throws SQLException {
		// The buffer is reused between calls and grows only when a longer value is formatted.
		if (chars.length < length) { chars = new char[length]; }

		// Masking to the low nibble and OR-ing 0x30 yields the ASCII digit whether the stored byte
		// is an ASCII digit (0x30-0x39) or an EBCDIC digit (0xF0-0xF9). The separator positions 4,
		// 7, 10, 13, 16 and 19 are not read but rewritten, so the text takes the form yyyy-mm-dd
		// hh:mm:ss.fff.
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
		chars[10] = ' ';
		chars[11] = (char) (data[11] & 0x0F | 0x30);
		chars[12] = (char) (data[12] & 0x0F | 0x30);
		chars[13] = ':';
		chars[14] = (char) (data[14] & 0x0F | 0x30);
		chars[15] = (char) (data[15] & 0x0F | 0x30);
		chars[16] = ':';
		chars[17] = (char) (data[17] & 0x0F | 0x30);
		chars[18] = (char) (data[18] & 0x0F | 0x30);
		if (length > 19)
		{
			chars[19] = '.';
			for (int i = 20; i < length; i++)
				chars[i] = (char) (data[i] & 0x0F | 0x30);
		}
		return new String(chars, 0, length);
	}



	/**
	 * Parses from any offset, stepping over each separator byte with offset++, so it can read a
	 * timestamp held inside a larger array.
	 */
	public static final TimestampValue readDateTime(Calendar cal, byte[] data, int offset, int length) throws SQLException {
		int S = 0;
				
		final int year = (data[offset++] & 0x0F) * 1000 + (data[offset++] & 0x0F) * 100 
				+ (data[offset++] & 0x0F) * 10 + (data[offset++] & 0x0F);
		offset++;
		final int month = (data[offset++] & 0x0F) * 10 + (data[offset++] & 0x0F);
		offset++;
		final int day = (data[offset++] & 0x0F) * 10 + (data[offset++] & 0x0F);
		offset++;
		final int hour = (data[offset++] & 0x0F) * 10 + (data[offset++] & 0x0F);
		offset++;
		final int minute = (data[offset++] & 0x0F) * 10 + (data[offset++] & 0x0F);
		offset++;
		final int second = (data[offset++] & 0x0F) * 10 + (data[offset++] & 0x0F);
		
		// Everything after the 20-byte prefix (19 characters plus the dot) is fraction. For
		// example, length 26 gives 6 digits.
		final int fracSec = length - 20;
		if (fracSec > 0) {
			offset++;
			S = (data[offset++] & 0x0F);
			// Reads at most 9 digits. For ".123456" (fracSec 6), S becomes 123456 and is then
			// multiplied by POWERS_OF_TEN[4] = 1000, giving 123456000 nanoseconds. With 9 or more
			// digits no scaling is applied.
			for (int i = 1; i < fracSec && i < 9; i++)
				S = S * 10 + (data[offset++] & 0x0F);
			if (fracSec < 9) S *= POWERS_OF_TEN[10 - fracSec];
		}

		// Without a calendar, the month is passed zero-based, and TimestampValue receives the raw
		// fields.
		if (cal == null) {
			// assumes calendar of year, month, day, hour, min, second
			return new TimestampValue(year, month-1, day, hour, minute, second, S, null);
		}

		// clear() resets all fields before the set, so nothing left over from an earlier use of
		// the caller's calendar leaks into the result. The fields are interpreted in that
		// calendar's time zone.
		cal.clear();
		cal.set(year, month-1, day, hour, minute, second);
		return new TimestampValue(cal, S);

	}


	private final Timestamp readTimestamp(Calendar cal) throws SQLException {
		int S = 0;

		final int year = (data[0] & 0x0F) * 1000 + (data[1] & 0x0F) * 100 
				+ (data[2] & 0x0F) * 10 + (data[3] & 0x0F);				 
		final int month = (data[5] & 0x0F) * 10 + (data[6] & 0x0F);
		final int day = (data[8] & 0x0F) * 10 + (data[9] & 0x0F);
		final int hour = (data[11] & 0x0F) * 10 + (data[12] & 0x0F);
		final int minute = (data[14] & 0x0F) * 10 + (data[15] & 0x0F);
		final int second = (data[17] & 0x0F) * 10 + (data[18] & 0x0F);

		final int fracSec = length - 20;
		// Fraction digits start at fixed index 20. The loop stops at index 29, so at most 9 digits
		// are read, then they are scaled as in readDateTime.
		int i = 20;			
		if (fracSec > 0) {
			S = (data[i++] & 0x0F);
			for (; i < length && i < 29; i++)
				S = S * 10 + (data[i] & 0x0F);
			if (fracSec < 9) S *= POWERS_OF_TEN[10 - fracSec];
		}

		if (cal == null) {
			// assumes calendar of year, month, day, hour, min, second
			return new Timestamp(year-1900, month-1, day, hour, minute, second, S);
		}

		cal.clear();
		cal.set(year, month-1, day, hour, minute, second);
		// The cleared calendar has zero milliseconds, so setNanos supplies the whole sub-second
		// part.
		Timestamp ts = new Timestamp(cal.getTimeInMillis());
		ts.setNanos(S);
		return ts;
	}


	private final Date readDate(Calendar cal) {
		final int year = (data[0] & 0x0F) * 1000 + (data[1] & 0x0F) * 100 
				+ (data[2] & 0x0F) * 10 + (data[3] & 0x0F);
		final int month = (data[5] & 0x0F) * 10 + (data[6] & 0x0F);
		final int day = (data[8] & 0x0F) * 10 + (data[9] & 0x0F);

		if (cal == null) {
			return new Date(year-1900, month-1, day);
		}

		// After clear(), the time-of-day fields are unset, so the Date falls at midnight in the
		// calendar's zone.
		cal.clear();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month-1);
		cal.set(Calendar.DAY_OF_MONTH, day);
		return new Date(cal.getTimeInMillis());

	}

	private final Time readTime(Calendar cal) {
		final int hour = (data[11] & 0x0F) * 10 + (data[12] & 0x0F);
		final int minute = (data[14] & 0x0F) * 10 + (data[15] & 0x0F);
		final int second = (data[17] & 0x0F) * 10 + (data[18] & 0x0F);

		if (cal == null) {
			return new Time(hour, minute, second);
		}

		// Only the time fields are set, so the date part takes the calendar's defaults after
		// clear() (the epoch day for a Gregorian calendar).
		cal.clear();
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, second);
		return new Time(cal.getTimeInMillis());

	}

	public static final int writeDateTime(TimestampValue tsv, byte[] bytes, int offset, int length)
	{
		// TimestampValue months are zero-based, so 1 is added to get the month number that is
		// written. The return value is the number of bytes written, as computed by
		// formatTimestamp.
		return formatTimestamp(tsv.getYear(), tsv.getMonth()+1,
				tsv.getDay(), tsv.getHour(), tsv.getMinute(),
				tsv.getSecond(), tsv.getNanos(), bytes, offset, length);
	}
	
	private final void setTimestamp(TimestampValue timestamp) throws SQLException
	{
		// Makes sure the buffer can take the full 29-byte form: a 20-byte prefix plus 9 fraction
		// digits.
		length = 29;
		if (data.length < length) data = new byte[length];
		
		int year = timestamp.getYear();
		// Only four-digit years can be written. Any other year raises SQL error -180 with SQLSTATE
		// 22007, an invalid datetime format.
		if (year < 0 || year > 9999)
			throw ((ConnectionBase) connection.impl).exceptionFactory
				.createException(-180, (String[]) null, "22007", -180);
		
		length = formatTimestamp(year, timestamp.getMonth() + 1, timestamp.getDay(),
				timestamp.getHour(), timestamp.getMinute(), timestamp.getSecond(),
				timestamp.getNanos(), data, 0, data.length);
	}
	
	
	/**
	 * Writes the given date and time fields as a DB2 timestamp character
	 * string into the byte array.
	 * 
	 * @param data the byte array into which to write the string  
	 * @param offset the offset into the byte array to start
	 * @param maxLength the max length to write into the byte array
	 * @return the length of the actual string
	 */
	private static int formatTimestamp(int year, int month, int day,
			int hour, int minute, int second, int subSecond,
			byte[] data, int offset, int maxLength)
	{
		// in the worst case, write 20 bytes + 9 for the fraction-of-a-second
		int expectedLength = 20 + 9;
		// When maxLength is below 29, the fraction is cut to maxLength - 20 digits. For example,
		// maxLength 26 gives 6 digits and a return value of 26.
		int fracSec = 9;
		if (maxLength < expectedLength)
		{
			expectedLength = maxLength;
			fracSec = expectedLength - 20;
		}
		
		// Each year digit is taken by repeated division and made an ASCII digit by OR-ing 0x30, so
		// 2024 becomes '2','0','2','4'.
		data[offset++] = (byte) (year / 1000 | 0x30);
		year = year % 1000;
		data[offset++] = (byte) (year / 100 | 0x30);
		year = year % 100;
		data[offset++] = (byte) (year / 10 | 0x30);
		year = year % 10;
		data[offset++] = (byte) (year | 0x30);
		data[offset++] = '-';
		data[offset++] = DrdaConstants2.TENS_DIGITS[month];
		data[offset++] = DrdaConstants2.ONES_DIGITS[month];

		data[offset++] = '-';
		data[offset++] = DrdaConstants2.TENS_DIGITS[day];
		data[offset++] = DrdaConstants2.ONES_DIGITS[day];
		
		// DB2's own layout uses '-' between the date and the hour and '.' between the time fields.
		// This differs from the ' ' and ':' produced by formatString.
		data[offset++] = '-';
		data[offset++] = DrdaConstants2.TENS_DIGITS[hour];
		data[offset++] = DrdaConstants2.ONES_DIGITS[hour];
		
		data[offset++] = '.';
		data[offset++] = DrdaConstants2.TENS_DIGITS[minute];
		data[offset++] = DrdaConstants2.ONES_DIGITS[minute];
		
		data[offset++] = '.';
		data[offset++] = DrdaConstants2.TENS_DIGITS[second];
		data[offset++] = DrdaConstants2.ONES_DIGITS[second];
		
		data[offset++] = '.';

		// do the fraction-of-a-second if any
		if (fracSec > 0)
		{
			// write only as many fraction digits as the precision allows
			int divisor = POWERS_OF_TEN[fracSec];
			
			// Reduces the nanoseconds to fracSec digits by truncation. For 123456789 ns and 6
			// digits, the divisor is 100000, so the value is divided by 1000 and becomes 123456.
			subSecond = subSecond / (100000000 / divisor);
			for (int i = 0; i < fracSec; i++)
			{
				// A remainder smaller than the current place value writes a '0', which keeps
				// leading zeros. For example, 5000000 ns with 6 digits gives "005000".
				if (subSecond < divisor)
					data[offset++] = 0x30;
				else
				{
					data[offset++] = (byte) (subSecond / divisor | 0x30);
					subSecond %= divisor;
				}
				divisor = divisor / 10;
			}
		}
		
		return expectedLength;
	}

	@Override
	public TimestampValue getDateTime(int mode, ExceptionFactory ctx) throws SQLException {
		return isNull ? null : readDateTime(null, data, 0, length); 		
	}

	@Override
	public TimestampValue getDateTime(int mode, Calendar cal, ExceptionFactory ctx) throws SQLException {
		return isNull ? null : readDateTime(cal, data, 0, length); 		
	}

	@Override
	public Timestamp getTimestamp(ExceptionFactory ctx) throws SQLException {
		return isNull ? null : readTimestamp(null); 		
	}

	@Override
	public Timestamp getTimestamp(Calendar cal, ExceptionFactory ctx) throws SQLException {
		return isNull ? null : readTimestamp(cal); 		
	}

	@Override
	public Date getDate(int mode, ExceptionFactory ctx) throws SQLException {
		return isNull ? null : readDate(null); 		
	}

	@Override
	public Date getDate(int mode, Calendar cal, ExceptionFactory ctx) throws SQLException {
		return isNull ? null : readDate(cal); 		
	}


	@Override
	public Time getTime(int mode, ExceptionFactory ctx) throws SQLException {
		return isNull ? null : readTime(null); 		
	}

	@Override
	public Time getTime(int mode, Calendar cal, ExceptionFactory ctx) throws SQLException {
		return isNull ? null : readTime(cal); 		
	}


	@Override
	public Object getObject() throws SQLException {
		// Returns the parsed TimestampValue rather than a java.sql.Timestamp.
		return isNull ? null : readDateTime(null, data, 0, length);
	}
	
	@Override
	public final String getString(int mode, ExceptionFactory ctx) throws SQLException
	{
		return isNull ? null : formatString();
	}

	@Override
	public byte[] getBytes(int maxLength, CharsetConverter converter, ExceptionFactory ctx) throws SQLException {
		if (isNull) return null;
		
		// A maxLength of -1, or one at least as large as the stored length, returns every stored
		// byte. Otherwise the copy is cut to maxLength.
		int len = maxLength == -1 || maxLength >= length ? length : maxLength;
		byte[] bytes = new byte[len];
		System.arraycopy(data, 0, bytes, 0, len);
		
		return bytes;
	}


	@Override
	public final void setObject(int maxLength, Object value) throws SQLException
	{
		// The maxLength argument is used here as the internal type key checked by matchesType.
		if (matchesType(maxLength)) {
			dirty = false;
			source = null;
	
			// Assign null value if this is SQL null
			if (value == null) {
				isNull = true;
				return;
			}
		
			isNull = false;

			// Timestamp.getMonth() is already zero-based, so only the year is adjusted by adding
			// 1900. The deprecated getters read the fields in the default time zone.
			if (value instanceof Timestamp)
				setTimestamp(new TimestampValue(((Timestamp) value).getYear() + 1900, ((Timestamp) value).getMonth(), ((Timestamp) value).getDate(), ((Timestamp) value).getHours(), ((Timestamp) value).getMinutes(), ((Timestamp) value).getSeconds(), ((Timestamp) value).getNanos(), null));
			else if (value instanceof TimestampValue)
			{
				TimestampValue tsv = (TimestampValue) value;
				int year = tsv.getYear();
				if (year < 0 || year > 9999)
					throw ((ConnectionBase) connection.impl).exceptionFactory
						.createException(-180, (String[]) null, "22007", -180);
				// Writes into the current buffer without resizing it. If that buffer is shorter
				// than 29 bytes, the fraction is shortened to fit.
				length = formatTimestamp(year, tsv.getMonth()+1, tsv.getDay(),
						tsv.getHour(), tsv.getMinute(), tsv.getSecond(),
						tsv.getNanos(), data, 0, data.length);
			}
			else {
				// Any value that is neither Timestamp nor TimestampValue is taken as raw character
				// bytes. A value of another type throws ClassCastException here.
				byte[] bytes = (byte[]) value;
				if (bytes.length > data.length) data = new byte[bytes.length];
				
				System.arraycopy(bytes, 0, data, 0, bytes.length);
				length = bytes.length;
			}
		}
		else
			throw new SQLException("It is a development-time error to specify this type to 'setData' on this BaseData object.", "HY000");

	}
	
	@Override
	public final BaseData copy() throws SQLException
	{
		final Db2TimestampData myclone = new Db2TimestampData(connection);

		myclone.isNull = this.isNull;
		if (!isNull)
		{
			// The clone gets a buffer as large as this one, but only the valid `length` bytes are
			// copied. A null clone keeps its own default buffer.
			myclone.data = new byte[data.length];
			System.arraycopy(data, 0, myclone.data, 0, length);
			myclone.length = length;
		}

		return myclone;
	}

	public void readRowData(DrdaRequest request, DrdaStream stream, ColumnDescriptor cd) throws SQLException, DataException {
		
		// The stored length becomes the byte count reported by the stream, up to the column's
		// declared length.
		length = stream.readBytes(data, 0, cd.length);
	}

	public void readParameterData(DrdaRequest request, DrdaStream stream, ColumnDescriptor param)
			throws SQLException, DataException {
		// the value arrives either as raw character bytes or as a parsed timestamp
		if (((DrdaDataType) param.dataType).drdaType == 37)
		{
			// DRDA type 37 delivers the timestamp as character bytes, which are stored unchanged.
			length = param.dataType.readBytes(stream, param, data, 0, param.length);
			if (param.target.getData() != this)
			{
				byte copy[] = data;
				// The target receives an array trimmed to the valid length. When the buffer is
				// exactly that long, the buffer itself is handed over.
				if (copy.length != length)
				{
					copy = new byte[length];
					System.arraycopy(data, 0, copy, 0, length);
				}
				// set the reused value as input
				param.target.setBytes(copy, this.type);
			}
		}
		else
		{
			// Any other type is read as a parsed value and reformatted into the full 29-byte
			// character form.
			TimestampValue tsv = param.dataType.readDate(stream, param);
			setTimestamp(tsv);
			if (param.target.getData() != this)
				// set the reused value as input
				param.target.setTimestamp(tsv);

		}

	}

	public final void writeParameterData(DrdaRequest request, DssBuffer buffer, ColumnDescriptor param)
			throws SQLException, DataException {

		// The value bytes follow only when writeBoolean returns false for the null flag.
		if (!DrdaDataType.writeBoolean(buffer, isNull))
		{
			// Types 36 and 37 take the stored character bytes as they are. Every other type gets a
			// TimestampValue parsed from those bytes.
			if (37 != ((DrdaDataType) param.dataType).drdaType &&
					36 != ((DrdaDataType) param.dataType).drdaType)
				param.dataType.writeTimestamp(request, buffer, param, 
						readDateTime(null, data, 0, length));
			else
				param.dataType.writeBytes(request, buffer, param, data, 0, length);
		}
	}

	public final int getLength() throws SQLException {
		return length;
	}

	public final int convertStream(CharsetConverter converter) throws SQLException {
		return length;
	}

	public final boolean isReusable() {
		return false;
	}
	
	public void setNull(boolean isOutput) throws SQLException {
		// Null can only be set for input. In that case this method changes nothing; for output it
		// raises an unsupported conversion.
		if (isOutput) throw DrdaDataType.unsupportedConversion(getClass().toString(), "null"); 
	}
	
	@Override
	public final boolean matchesType(int internalKey)
	{
		// Accepts this holder's own type key and also key 13.
		return internalKey == this.type || internalKey == 13;
	}

}
