/*
 * Holds one five-byte year-month interval and converts it to a string or to an integer total. The
 * first four bytes hold a biased leading count and the fifth a biased month count; decodeFields
 * unpacks both on each conversion. getLong treats the leading count as years, multiplying by 12,
 * and getInt and getShort narrow that total with a range check. years comes from the descriptor
 * and serves only as the pad width of the leading count in the string, travelling through writeTo
 * and readFrom after the base state.
 */
package com.wm.jdbc.oracle;

import com.wm.driver.jdbc.oraclebase.ByteArrayAccessor;
import com.wm.driver.jdbc.oraclebase.ConnectionState;
import com.wm.driver.jdbc.oraclebase.DataDescriptor;
import com.wm.driver.jdbc.oraclebase.ErrorMessages;
import com.wm.driver.jdbc.oraclebase.MessageReader;
import com.wm.driver.jdbc.oraclebase.MessageWriter;
import com.wm.dd.jdbc.oracle.net8.DataStream;
import com.wm.dd.jdbc.oracle.net8.ExtendedPacketReader;
import com.wm.dd.jdbc.oracle.net8.PacketReader;
import com.wm.dd.oracleutil.NetException;

import java.sql.SQLException;

public class IntervalYmAccessor extends ByteArrayAccessor implements DataAccessor
{
	private static String footprint = "$Revision: #4 $";

	// ===========================================================
	// <method> 

	public IntervalYmAccessor( IntervalYmAccessor source
					) 
	{
	    // Copies the valid bytes, NULL state and years; cache, callback and chars start empty.
	    super( source.context, source.typeCode,source.data.length);
	    dataLength = source.dataLength;
	    if (dataLength > 0)
		System.arraycopy(source.data, 0, data, 0, source.dataLength);
	    isNull = source.isNull;

	    years = source.years;
	}


	// </method> IntervalYmAccessor.IntervalYmAccessor (IntervalYmAccessor source)
	// ===========================================================

	// ===========================================================
	// <method> 

	public IntervalYmAccessor( OracleImplConnection connection,
				   DataDescriptor reader
			   ) 
	{
		// Buffer of five, matching the indexes 0 to 4 read by decodeFields; the descriptor's
		// precision becomes years.
		super( ((ConnectionState) connection).baseConnection, 165, 5);
		years = reader.getPrecision();
	}


	// </method> IntervalYmAccessor.IntervalYmAccessor (OracleImplConnection connection, DataDescriptor reader)
	// ===========================================================

	// ===========================================================
	// <method> 

	ProtocolStep callback;

	/**
	 * Must run before unmarshal or writeData, which call the step and would otherwise throw
	 * NullPointerException.
	 */
	public void setHandler(ProtocolStep callback)
	{
		this.callback = callback;
	}


	// </method> IntervalYmAccessor.setCallback (ProtocolStep callback)
	// ===========================================================

	// ===========================================================
	// <method> 

	public void unmarshal(PacketReader stream
			   ) throws NetException, SQLException
	{
		// Capped at the buffer length; after the callback a negative length marks NULL and the
		// cached string is dropped.
		dataLength = stream.readChunkedBytes(data,0,data.length);
		callback.execute(stream);
		isNull = (dataLength < 0);
		cachedValue = null;
		cachedType = -1;
	}


	// </method> IntervalYmAccessor.readData (PacketReader stream)
	// ===========================================================

	// ===========================================================
	// <method> 

	public void readDataBuffered(PacketReader stream
			   ) throws NetException, SQLException
	{
		// Delegates to unmarshal, so the buffer never grows.
		unmarshal(stream);
	}


	// </method> IntervalYmAccessor.readDataBuffered (PacketReader stream)
	// ===========================================================

	// ===========================================================
	// <method> 

	public void unmarshalBytes(DataStream stream,
				 int length
			   ) throws NetException, SQLException
	{
		// No callback here; NULL follows only from a negative length supplied by the caller.
		stream.readBytes(data, 0, length);
		dataLength = length;
		isNull = (dataLength < 0);
		cachedValue = null;
		cachedType = -1;
	}


	// </method> IntervalYmAccessor.readDataInto (DataStream stream, int length)
	// ===========================================================

	// ===========================================================
	// <method> 

	public void writeData(ExtendedPacketReader stream
			   ) throws NetException, SQLException
	{
		// Skips the value's chunk and runs the callback without touching stored state.
		stream.skipChunk();
		callback.execute(stream);
	}


	// </method> IntervalYmAccessor.writeData (ExtendedPacketReader stream)
	// ===========================================================

public void reset() {
}


	// ===========================================================
	// <method> 

	@Override
	public com.wm.driver.jdbc.oraclebase.Value duplicate()
								    throws SQLException
	{
		// The copy constructor keeps years, so the duplicate formats with the same width.
		return new IntervalYmAccessor(this);
	}


	// </method> IntervalYmAccessor.duplicate ()
	// ===========================================================

	// ===========================================================
	// <method> 

	@Override
	public void copyFrom(com.wm.driver.jdbc.oraclebase.Value source
			   ) throws SQLException
	{
		// Cache cleared first; source must be an IntervalYmAccessor or the cast throws
		// ClassCastException.
		cachedValue = null;
		cachedType = -1;
		super.copyFrom(source);
		years = ((IntervalYmAccessor)source).years;
	}


	// </method> IntervalYmAccessor.copyFrom (ValueAccessor source)
	// ===========================================================

	// ===========================================================
	// <method> 

	@Override
	public void writeTo(MessageWriter  stream
			   ) throws SQLException
	{
		super.writeTo(stream);
		// years follows the base state, and readFrom reads it back at the same point.
		stream.writeInt(years);
	}


	// </method> IntervalYmAccessor.writeTo (MessageWriter stream)
	// ===========================================================

	// ===========================================================
	// <method> 

	@Override
	public void readFrom(MessageReader message
			   ) throws SQLException
	{
		// Drops the cache, then reads the base state and years in the order writeTo wrote them.
		cachedValue = null;
		cachedType = -1;
	    super.readFrom(message);
	    years = message.readInt();
	}


	// </method> IntervalYmAccessor.readFrom (MessageReader message)
	// ===========================================================

	// Decoded values
	int years;

	/**
	 * Scratch fields set by decodeFields: totalMonths is the leading count that getLong multiplies
	 * by 12, and months the remainder added to it.
	 */
	int totalMonths;
	int months;

	// character buffer reused between calls
	char[] chars;

	// ===========================================================
	// <method> 

	final void decodeFields()
	{
		// Four big-endian bytes with the 0x80000000 bias removed, as in IntervalDsAccessor: bytes
		// 80 00 00 02 give 2.
		totalMonths = ((data[0]&0xff)<<24)|((data[1]&0xff)<<16)|((data[2]&0xff)<<8)|(data[3]&0xff);
		totalMonths -= 0x80000000;
		// The month byte carries a bias of 60, so 63 gives 3 and 57 gives -3.
		months = data[4]-60;
	}


	// </method> IntervalYmAccessor.decodeFields ()
	// ===========================================================

	// ===========================================================
	// <method> 

	final String formatIntervalYm()
	{
		decodeFields();

		// Thirty characters, allocated once and reused; each returned String is its own copy.
		if (chars == null)
			chars = new char[30];

		int p = 0;
		// Either field negative gives a minus sign, and both are negated before writing.
		if (totalMonths<0 || months<0)
		{
			chars[p++] = '-';
			// Leading count padded to width years, then a dash and the unpadded months.
			p = com.wm.dd.oracleutil.CharFormatter.appendPaddedInt( chars, p, -totalMonths, years);
			chars[p++] = '-';
			p = com.wm.dd.oracleutil.CharFormatter.appendInt( chars, p, -months);
		}
		else
		{
			chars[p++] = '+';
			p = com.wm.dd.oracleutil.CharFormatter.appendPaddedInt( chars, p, totalMonths, years);
			chars[p++] = '-';
			p = com.wm.dd.oracleutil.CharFormatter.appendInt( chars, p, months);
		}

		return new String(chars, 0, p);
	}


	// </method> IntervalYmAccessor.formatIntervalYm ()
	// ===========================================================

	// ===========================================================
	// <method> 

	@Override
	public int getInt(ErrorMessages errors
			   ) throws SQLException
	{
		if (isNull)
			return 0;

		// The check runs on the long total, so a value outside int raises an SQLException from the
		// error messages instead of wrapping on the cast.
		long full = getLong(errors);
		if (full>Integer.MAX_VALUE || full<Integer.MIN_VALUE)
		{
			throw errors.createException(6104);
		}

		return (int) full;
	}


	// </method> IntervalYmAccessor.getInt ()
	// ===========================================================

	// ===========================================================
	// <method> 

	@Override
	public short getShort(ErrorMessages errors
			   ) throws SQLException
	{
		if (isNull)
			return 0;

		long full = getLong(errors);
		// Example: a leading count of 3000 with 0 months gives 36000, above Short.MAX_VALUE 32767,
		// so this throws.
		if (full>Short.MAX_VALUE || full<Short.MIN_VALUE)
		{
			throw errors.createException(6104);
		}

		return (short) full;
	}


	// </method> IntervalYmAccessor.getShort ()
	// ===========================================================

	// ===========================================================
	// <method> 

	@Override
	public long getLong(ErrorMessages errors)
	                 throws SQLException
	{
		if (isNull)
			return (long) 0;

		decodeFields();
		// The cast applies before the multiply, keeping totalMonths*12 in long arithmetic;
		// example: count 2 and months 3 give 27.
		long answer = (long) totalMonths*12 + months;

		return answer;
	}


	// </method> IntervalYmAccessor.getLong ()
	// ===========================================================

	// ===========================================================
	// <method> 

	@Override
	public String getString(int length, ErrorMessages errors
			   ) throws SQLException
	{
		if (isNull)
			return null;

		// -1 or Integer.MAX_VALUE means no limit and is the only form cached under tag 10; a
		// limited call truncates the full string.
		int u = length & 0x7fffffff;

		if (u == Integer.MAX_VALUE)
		{
			if (cachedType == 10)
				return (String)cachedValue;

			String answer = formatIntervalYm();
			cachedValue = answer;
			cachedType = 10;
			return answer;
		}

		String answer;

		if (cachedType == 10)
			answer = (String)cachedValue;
		else
			answer = formatIntervalYm();

		if (u < answer.length())
			answer = answer.substring(0, u);

		return answer;
	}


	// </method> IntervalYmAccessor.getString (int length)
	// ===========================================================

	Object cachedValue;
	/**
	 * cachedType 10 marks a cached string in cachedValue; -1 means empty.
	 */
	int cachedType;

}
