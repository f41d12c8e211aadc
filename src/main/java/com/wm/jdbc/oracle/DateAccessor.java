/*
 * Holds one seven-byte date column value read from the wire and converts it to the JDBC date,
 * time, timestamp, string and byte forms. Bytes arrive through unmarshal, readDataBuffered or
 * unmarshalBytes, each of which marks NULL from a negative length and drops the cached conversion;
 * the ProtocolStep given to setHandler runs after each packet-reader read. Every conversion starts
 * from decodeFields, which unpacks the bytes into the year to second fields. getDate, getTime,
 * getTimestamp and an unlimited getString keep their result in cachedValue, tagged by cachedType,
 * so repeated reads of one row skip the decoding. getTimestamp shares one lazily built Calendar
 * per accessor, and reset discards it.
 */
package com.wm.jdbc.oracle;

import com.wm.driver.jdbc.oraclebase.BaseConnection;
import com.wm.driver.jdbc.oraclebase.ByteArrayAccessor;
import com.wm.driver.jdbc.oraclebase.ConnectionState;
import com.wm.driver.jdbc.oraclebase.DataDescriptor;
import com.wm.driver.jdbc.oraclebase.ErrorMessages;
import com.wm.driver.jdbc.oraclebase.MessageReader;
import com.wm.dd.jdbc.oracle.net8.DataStream;
import com.wm.dd.jdbc.oracle.net8.ExtendedPacketReader;
import com.wm.dd.jdbc.oracle.net8.PacketReader;
import com.wm.dd.oracleutil.CharsetConverter;
import com.wm.dd.oracleutil.NetException;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateAccessor extends ByteArrayAccessor implements DataAccessor
{
	private static String footprint = "$Revision: #4 $";
	ProtocolStep callback;

	// ===========================================================
	// <method> 

	public DateAccessor( DateAccessor owner
			   ) 
	{
	    // Copy constructor: allocates a buffer as long as the owner's and copies only the
	    // dataLength valid bytes, then keeps NULL state, SQL type and connection; the new accessor
	    // starts with no cached value, no calendar and no callback, so setHandler must run again
	    // before it reads from a stream.
	    super( owner.context, owner.typeCode, owner.data.length);

	    dataLength = owner.dataLength;
	    if (dataLength >0)
		System.arraycopy (owner.data,0,data,0,owner.dataLength);
	    isNull = owner.isNull;

	    sqlType = owner.sqlType;
	    connection = owner.connection;
	}


	// </method> DateAccessor.DateAccessor (DateAccessor owner)
	// ===========================================================

	// ===========================================================
	// <method> 

	public DateAccessor( OracleImplConnection connection,
			     DataDescriptor reader
			   ) 
	{
		// Fixed buffer of seven, one byte for each index from 0 to 6 that decodeFields reads; the
		// SQL type taken from the descriptor later steers getObject.
		super( ((ConnectionState) connection).baseConnection, 156, 7);
		sqlType = reader.getSqlType();
		this.connection = connection;
	}


	// </method> DateAccessor.DateAccessor (OracleImplConnection connection, DataDescriptor reader)
	// ===========================================================

	// ===========================================================
	// <method> 

	public DateAccessor( OracleImplConnection connection,
			     int size,
			     DataDescriptor reader,
			     int cursorInstance
			   ) 
	{
		// Passes size and cursorInstance straight to the base constructor; as in the other
		// constructors, the SQL type comes from the descriptor, and the connection supplies the
		// charBuffer that formatString writes into.
		super( ((ConnectionState) connection).baseConnection, size, cursorInstance);

		sqlType = reader.getSqlType();
		this.connection = connection;
	}


	// </method> DateAccessor.DateAccessor (OracleImplConnection connection, int size, DataDescriptor reader, int cursorInstance)
	// ===========================================================

	// ===========================================================
	// <method> 

	OracleImplConnection connection;

	/**
	 * Lazily built by getCalendar and used only by getTimestamp; reset sets it back to null.
	 */
	private Calendar calendar;

	/**
	 * Returns the accessor's one Calendar, creating it through createCalendar on first use so
	 * getTimestamp does not allocate per row; callers must clear it before setting fields because
	 * it keeps the previous row's values.
	 */
	final Calendar getCalendar()
	{
		if (calendar == null)
		{
			calendar = createCalendar();
		}

		return calendar;
	}


	// </method> DateAccessor.getCalendar ()
	// ===========================================================

	// ===========================================================
	// <method> 

	Calendar createCalendar()
	{
		// Calendar.getInstance takes the default time zone and locale at the moment of creation,
		// so a later change to the default only shows up after reset forces a new calendar.
		return Calendar.getInstance();
	}


	// </method> DateAccessor.createCalendar ()
	// ===========================================================

	Object cachedValue;
	/**
	 * cachedValue holds the last converted result and cachedType tags its form as the getters cast
	 * it: 10 for the String, 11 for the Date, 12 for the Time, 13 for the Timestamp; -1 means
	 * nothing is cached.
	 */
	int cachedType;

	// ===========================================================
	// <method> 

	@Override
	public void readFrom(MessageReader message
			   ) throws SQLException
	{
		// The cache is cleared before the base class loads new contents, so no getter can return
		// an object converted from the previous value.
		cachedValue = null;
		cachedType = -1;
	    super.readFrom(message);
	}


	// </method> DateAccessor.readFrom (MessageReader message)
	// ===========================================================

	// ===========================================================
	// <method> 

	public void setHandler(ProtocolStep callback)
	{
		// The step stored here is run by unmarshal, readDataBuffered and writeData; it must be set
		// before any of them, or they throw NullPointerException.
		this.callback = callback;
	}


	// </method> DateAccessor.setCallback (ProtocolStep callback)
	// ===========================================================

	// ===========================================================
	// <method> 

	public void unmarshal(PacketReader stream
			   ) throws NetException, SQLException
	{
		// Reads at most data.length bytes, then runs the callback on the same stream; a negative
		// returned length marks the value NULL, and the cache is dropped because the bytes
		// changed.
		dataLength = stream.readChunkedBytes (data,0, data.length);
	        callback.execute (stream);
		isNull = (dataLength < 0);
		cachedValue = null;
		cachedType = -1;
	}


	// </method> DateAccessor.readData (PacketReader stream)
	// ===========================================================

	byte buffer[][] = new byte[1][];
	// ===========================================================
	// <method> 

	public void readDataBuffered(PacketReader stream
			   ) throws NetException, SQLException
	{
	    // readRaw may hand back a different array than the one passed in
	    buffer[0] = data;
		// The one-element buffer array lets readGrowable swap in a longer array when the value
		// does not fit, and the next line adopts it as data; unlike unmarshal, the current buffer
		// size does not cap the length.
		dataLength = stream.readGrowable(buffer);
	    data = buffer[0];
	    callback.execute (stream);
		isNull = ( dataLength < 0);
		cachedValue = null;
		cachedType = -1;
	}


	// </method> DateAccessor.readDataBuffered (PacketReader stream)
	// ===========================================================

	// ===========================================================
	// <method> 

	public void unmarshalBytes(DataStream stream,
				 int length
			   ) throws NetException, SQLException
	{
		// Reads exactly length bytes and runs no callback; the caller must keep length within
		// data.length, and NULL follows only from a negative length passed in.
		stream.readBytes(data, 0, length);
		dataLength = length;
		isNull = (dataLength < 0);
		cachedValue = null;
		cachedType = -1;
	}


	// </method> DateAccessor.readDataInto (DataStream stream, int length)
	// ===========================================================

	// ===========================================================
	// <method> 

	public void writeData(ExtendedPacketReader stream
			   ) throws NetException, SQLException
	{
		// Consumes the value's chunk from the stream without storing it, then runs the callback;
		// data, NULL state and cache stay as they were.
		stream.skipChunk();
		callback.execute(stream);
	}


	// </method> DateAccessor.writeData (ExtendedPacketReader stream)
	// ===========================================================

	// ===========================================================
	// <method> 

	public void reset()
	{
		// Only the calendar is dropped; decoded fields and the cache remain, so the next
		// getTimestamp can still return a cached Timestamp and builds a fresh Calendar only on a
		// new conversion.
		calendar = null;
	}


	// </method> DateAccessor.reset ()
	// ===========================================================

	// ===========================================================
	// <method> 

	@Override
	public void copyFrom(com.wm.driver.jdbc.oraclebase.Value source
			   ) throws SQLException
	{
		// After the base class copy the cache is cleared and the SQL type copied; source must be a
		// DateAccessor or the cast throws ClassCastException.
		super.copyFrom(source);
		cachedValue = null;
		cachedType = -1;
		sqlType = ((DateAccessor)source).sqlType;
	}


	// </method> DateAccessor.copyFrom (ValueAccessor source)
	// ===========================================================

	// ===========================================================
	// <method> 

	@Override
	public com.wm.driver.jdbc.oraclebase.Value duplicate()
								    throws SQLException
	{
		// Delegates to the copy constructor, so the duplicate starts without callback, calendar or
		// cache.
		return new DateAccessor(this);
	}


	// </method> DateAccessor.duplicate ()
	// ===========================================================

	// ===========================================================
	// <method> 

    void decodeFields() {
	// Unpacks the bytes into the scratch fields: the first two are read unsigned as century and
	// year in century, each biased by 100; month arrives one-based and becomes zero-based for
	// Calendar, day is taken as is, and hour, minute and second are stored one above their value.
	// Example: bytes 200 and 100 give 100*200-10000 + 100-100 = 10000, and bytes 99 and 100 give
	// 9900-10000+0 = -100.
	year = 100*((data[0]>=0)?data[0]:256+data[0])-10000
	    +((data[1]>=0)?data[1]:256+data[1])-100;
	month = data[2]-1;
	day = data[3];
	hour = data[4]-1;
	minute = data[5]-1;
	second = data[6]-1;
    }


	// </method> DateAccessor.decodeFields ()
	// ===========================================================

	// ===========================================================
	// <method> 

	@Override
    public String getString(int length, ErrorMessages errors
			   ) throws SQLException
	{
		// NULL gives null whatever the length.
		if (isNull)
			return null;

		// Masking the sign bit makes -1 and Integer.MAX_VALUE both mean no limit, since -1 &
		// 0x7fffffff equals Integer.MAX_VALUE.
		int u = length & 0x7fffffff;

		// Only the unlimited form is cached, because a truncated string would be wrong for a later
		// call with a larger limit.
		if (u == Integer.MAX_VALUE)
		{
			if (cachedType == 10)
				return (String)cachedValue;

			String answer = formatString();
			cachedValue = answer;
			cachedType = 10;
			return answer;
		}

		String answer;

		// A limited call may reuse the full cached string but never stores its own result.
		if (cachedType == 10)
			answer = (String)cachedValue;
		else
			answer = formatString();

		// Example: with a four-digit year, a length of 10 keeps just the year-month-day part.
		if (u < answer.length())
			answer = answer.substring(0, u);

		return answer;
	}


	// </method> DateAccessor.getString (int length)
	// ===========================================================

	// ===========================================================
	// <method> 

	String formatString()
	{
		// Produces year-month-day hour:minute:second followed by a fixed .0, since the seven bytes
		// carry no fractional seconds.
		decodeFields();
		// Formats into the connection's char array charBuffer. Only the used prefix is
		// copied into the returned String, so the next call can reuse the array.
		char[] chars = connection.charBuffer;
		int p = 0;
		// Year pad width grows with the value: 4 up to 9999, 5 up to 99999, otherwise 6, so the
		// decoded year 10000 gets width 5; month is shifted back to one-based for display.
		p = com.wm.dd.oracleutil.CharFormatter.appendPaddedInt( chars, p, year,
			(( year<=9999) ? 4 : ((year<=99999) ? 5 : 6)));
		chars[p++] = '-';
		p = com.wm.dd.oracleutil.CharFormatter.appendPaddedInt( chars, p, month+1, 2);
		chars[p++] = '-';
		p = com.wm.dd.oracleutil.CharFormatter.appendPaddedInt( chars, p, day, 2);
		chars[p++] = ' ';
		p = com.wm.dd.oracleutil.CharFormatter.appendPaddedInt( chars, p, hour, 2);
		chars[p++] = ':';
		p = com.wm.dd.oracleutil.CharFormatter.appendPaddedInt( chars, p, minute, 2);
		chars[p++] = ':';
		p = com.wm.dd.oracleutil.CharFormatter.appendPaddedInt( chars, p, second, 2);
		chars[p++] = '.';
		chars[p++] = '0';

		return new String(chars, 0, p);
	}


	// </method> DateAccessor.formatString ()
	// ===========================================================

	// ===========================================================
	// <method> 

	@Override
	public byte[] getBytes(int length, CharsetConverter charConverter,
				 ErrorMessages errors
			   ) throws SQLException
	{
		// Returns the raw stored bytes, not a text form; the charset converter is not used.
		if (isNull)
			return null;

		try
		{
			int realLength;
			// A length of -1, or one no smaller than dataLength, returns all valid bytes,
			// otherwise only the first length bytes; for example dataLength 7 and length 3 copy
			// three bytes.
			if (length == -1 || dataLength <= length)
				realLength = dataLength;
			else
				realLength = length;

			byte answer[] = new byte[realLength];
			System.arraycopy(data, 0, answer, 0, realLength);
			return answer;
		}
		catch (Exception e)
		{
			if (e instanceof SQLException)
				throw (SQLException)e;

			// Any other failure, such as NegativeArraySizeException from a negative length other
			// than -1, is rethrown as an SQLException built from the error messages.
			throw errors.createException(6024);
		}
	}


	// </method> DateAccessor.getBytes (int length)
	// ===========================================================

	// ===========================================================
	// <method> 

	@Override
	public Date getDate(int length, ErrorMessages errors
			   ) throws SQLException
	{
		// Cached under tag 11; the deprecated year-1900 constructor reads the fields in the
		// default time zone and drops the time of day.
		if (isNull)
			return null;

		if (cachedType == 11)
			return (Date)cachedValue;

		decodeFields();
		Date answer = new Date(year-1900, month, day);

		cachedValue = answer;
		cachedType = 11;

		return answer;
	}


	// </method> DateAccessor.getDate (int length)
	// ===========================================================

	// ===========================================================
	// <method> 

	@Override
	public Date getDateWithCalendar(int length, Calendar calendar,
				 ErrorMessages errors
			   ) throws SQLException
	{
		// Not cached, because the result depends on the caller's calendar and its time zone; the
		// time of day stays inside the returned millis.
		if (isNull)
			return null;

		decodeFields();
		// clear removes leftovers from the caller's earlier use, so fields not set below, such as
		// milliseconds, are zero.
		calendar.clear();
		calendar.set(year, month, day, hour, minute, second);

		Date answer = new Date(calendar.getTimeInMillis());
		return answer;
	}


	// </method> DateAccessor.getDateWithCalendar (int length, Calendar calendar)
	// ===========================================================

	// ===========================================================
	// <method> 

	@Override
	public Time getTime(int length, ErrorMessages errors
			   ) throws SQLException
	{
		// Cached under tag 12; the deprecated Time constructor reads hour, minute and second in
		// the default time zone and ignores the date fields.
		if (isNull)
			return null;

		if (cachedType == 12)
			return (Time)cachedValue;

		decodeFields();
		Time answer = new Time(hour, minute, second);

		cachedValue = answer;
		cachedType = 12;

		return answer;
	}


	// </method> DateAccessor.getTime (int length)
	// ===========================================================

	// ===========================================================
	// <method> 

	@Override
	public Time getTimeWithCalendar(int length, Calendar calendar,
				 ErrorMessages errors
			   ) throws SQLException
	{
		if (isNull)
			return null;

		decodeFields();
		calendar.clear();
		// The date part is pinned to the epoch day in the caller's calendar, so only the time of
		// day varies between rows.
		calendar.set(1970, 0, 1, hour, minute, second);

		Time answer = new Time(calendar.getTimeInMillis());
		return answer;
	}


	// </method> DateAccessor.getTimeWithCalendar (int length, Calendar calendar)
	// ===========================================================

	// ===========================================================
	// <method> 

	@Override
	public Timestamp getTimestamp(int length, ErrorMessages errors)
	{
		// Cached under tag 13, and computed in the accessor's own calendar from getCalendar rather
		// than a caller's.
		if (isNull)
			return null;

		if (cachedType == 13)
			return (Timestamp)cachedValue;

		decodeFields();
		Calendar calendar = getCalendar();

		calendar.clear();

		// Negative years are stored as positive years in the BC era
		int sense = GregorianCalendar.AD;
		// A Calendar year cannot be negative, so a decoded year such as -100 is set as year 100
		// with era BC; year is overwritten here, which other getters never see because each calls
		// decodeFields first.
		if (year < 0)
		{
			sense = GregorianCalendar.BC;
			year = (-year);
		}

		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);

		// Because clear ran first, every field not set here, including milliseconds, is zero.
		calendar.set(Calendar.ERA, sense);
		Timestamp answer = new Timestamp(calendar.getTimeInMillis());

		cachedValue = answer;
		cachedType = 13;

		return answer;
	}


	// </method> DateAccessor.getTimestamp ()
	// ===========================================================

	// ===========================================================
	// <method> 

	@Override
	public Timestamp getTimestampWithCalendar(Calendar calendar,
				       ErrorMessages errors
			   ) throws SQLException
	{
		if (isNull)
			return null;

		// Like getDateWithCalendar, builds the instant in the caller's calendar and skips the
		// cache; nanoseconds stay zero because the bytes carry none.
		decodeFields();
		calendar.clear();
		calendar.set(year, month, day, hour, minute, second);

		Timestamp answer = new Timestamp(calendar.getTimeInMillis());
		return answer;
	}


	// </method> DateAccessor.getTimestampWithCalendar (Calendar calendar)
	// ===========================================================

	int sqlType;

	/**
	 * Scratch fields filled by decodeFields on every conversion; they hold the last decoded value
	 * only, and getTimestamp may negate year.
	 */
	int year;
	int month;
	int day;
	int hour;
	int minute;
	int second;

	// ===========================================================
	// <method> 

	@Override
	public Object getObject(int length, int targetSQLType,
				     int scale, BaseConnection cc,
				     ErrorMessages errors
			   ) throws SQLException
	{
		// The column's SQL type, not targetSQLType, picks the result: TIMESTAMP columns give a
		// Timestamp, DATE columns a Date, and anything else goes to the base class.
		if (sqlType == java.sql.Types.TIMESTAMP)
		{
			return getTimestamp(length, errors);
		}

		if (sqlType == java.sql.Types.DATE)
		{
			return getDate(scale, errors);
		}

		return super.getObject(length, targetSQLType, scale, cc, errors);
	}


	// </method> DateAccessor.getObject (int length, int targetSQLType, int scale, BaseConnection cc)
	// ===========================================================

}
