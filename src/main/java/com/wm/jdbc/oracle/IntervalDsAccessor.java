/*
 * Holds one eleven-byte interval value with a leading count and a time part, and converts it to a
 * string, a double or a BigDecimal. Bytes arrive through unmarshal or unmarshalBytes, both of
 * which reset the cache; decodeFields turns them into the leading count and hour, minute, second
 * and fraction fields, each stored with a fixed bias. days and precision come from the column
 * descriptor and only shape the string: the pad width of the leading count and the number of
 * fraction digits kept. writeTo and readFrom carry both after the base state, so they must keep
 * the same order.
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

import java.math.BigDecimal;
import java.sql.SQLException;

public class IntervalDsAccessor extends ByteArrayAccessor implements DataAccessor
{
	private static String footprint = "$Revision: #4 $";

	// ===========================================================
	// <method> 

	public IntervalDsAccessor( IntervalDsAccessor source
					) 
	{
	    // Copies the valid bytes, NULL state and both format widths; cache, callback and chars
	    // buffer start empty.
	    super( source.context, source.typeCode, source.data.length);
	    dataLength = source.dataLength;
	    if (dataLength > 0)
		System.arraycopy(source.data, 0, data, 0, source.dataLength);
	    isNull = source.isNull;

	    days = source.days;
	    precision = source.precision;
	}


	// </method> IntervalDsAccessor.IntervalDsAccessor (IntervalDsAccessor source)
	// ===========================================================

	// ===========================================================
	// <method> 

	public IntervalDsAccessor( OracleImplConnection connection,
				   DataDescriptor reader
			   ) 
	{
		// Buffer of eleven, matching the indexes 0 to 10 read by decodeFields; the descriptor's
		// precision becomes days and its scale becomes precision.
		super( ((ConnectionState) connection).baseConnection, 166, 11);

		days = reader.getPrecision();
		precision = reader.getScale();
	}


	// </method> IntervalDsAccessor.IntervalDsAccessor (OracleImplConnection connection, DataDescriptor reader)
	// ===========================================================

	// ===========================================================
	// <method> 

	ProtocolStep callback;

	/**
	 * Must be called before unmarshal or writeData, which run the step and would otherwise throw
	 * NullPointerException.
	 */
	public void setHandler(ProtocolStep callback)
	{
		this.callback = callback;
	}


	// </method> IntervalDsAccessor.setCallback (ProtocolStep callback)
	// ===========================================================

	// ===========================================================
	// <method> 

	public void unmarshal(PacketReader stream
			   ) throws NetException, SQLException
	{
	    // Reads at most the buffer length, runs the callback, marks NULL from a negative length
	    // and drops the cached string or BigDecimal.
	    dataLength = stream.readChunkedBytes(data,0,data.length);
		callback.execute(stream);
		isNull = (dataLength < 0);
		cachedValue = null;
		cachedType = -1;
	}


	// </method> IntervalDsAccessor.readData (PacketReader stream)
	// ===========================================================

	// ===========================================================
	// <method> 

	public void readDataBuffered(PacketReader stream
			   ) throws NetException, SQLException
	{
		// No growable read here; values always go through unmarshal and its fixed buffer.
		unmarshal(stream);
	}


	// </method> IntervalDsAccessor.readDataBuffered (PacketReader stream)
	// ===========================================================

	// ===========================================================
	// <method> 

	public void unmarshalBytes(DataStream stream,
				 int length
			   ) throws NetException, SQLException
	{
		// No callback; length must fit the buffer, and only a negative length marks NULL.
		stream.readBytes(data, 0, length);
		dataLength = length;
		isNull = (dataLength < 0);
		cachedValue = null;
		cachedType = -1;
	}


	// </method> IntervalDsAccessor.readDataInto (DataStream stream, int length)
	// ===========================================================

	// ===========================================================
	// <method> 

	public void writeData(ExtendedPacketReader stream
			   ) throws NetException, SQLException
	{
		// Skips the chunk without storing it, then runs the callback; nothing held here changes.
		stream.skipChunk();
		callback.execute(stream);
	}


	// </method> IntervalDsAccessor.writeData (ExtendedPacketReader stream)
	// ===========================================================

// ===========================================================
// <method> 

public void reset()
{
}


// </method> IntervalDsAccessor.reset ()
// ===========================================================

	// ===========================================================
	// <method> 

	@Override
	public com.wm.driver.jdbc.oraclebase.Value duplicate()
								    throws SQLException
	{
		// Uses the copy constructor, so days and precision carry over to the duplicate.
		return new IntervalDsAccessor(this);
	}


	// </method> IntervalDsAccessor.duplicate ()
	// ===========================================================

	// ===========================================================
	// <method> 

	@Override
	public void copyFrom(com.wm.driver.jdbc.oraclebase.Value source
			   ) throws SQLException
	{
		// Cache cleared before the base copy; source must be an IntervalDsAccessor or the casts
		// below throw ClassCastException.
		cachedValue = null;
		cachedType = -1;
		super.copyFrom(source);
		days = ((IntervalDsAccessor)source).days;
		precision = ((IntervalDsAccessor)source).precision;
	}


	// </method> IntervalDsAccessor.copyFrom (ValueAccessor source)
	// ===========================================================

	// ===========================================================
	// <method> 

	@Override
	public void writeTo(MessageWriter  stream
			   ) throws SQLException
	{
		// days then precision follow the base state; readFrom reads them back in this order.
		super.writeTo(stream);
		stream.writeInt(days);
		stream.writeInt(precision);
	}


	// </method> IntervalDsAccessor.writeTo (MessageWriter stream)
	// ===========================================================

	// ===========================================================
	// <method> 

	@Override
	public void readFrom(MessageReader message
			   ) throws SQLException
	{
		// Mirror of writeTo: cache dropped, then base state, days and precision read in that
		// order.
		cachedValue = null;
		cachedType = -1;
	    super.readFrom(message);
	    days = message.readInt();
	    precision = message.readInt();
	}


	// </method> IntervalDsAccessor.readFrom (MessageReader message)
	// ===========================================================

public static long NANOS_PER_SECOND = 1000000000l;
/**
 * Nanoseconds in 24 hours, 86,400,000,000,000, held as a double so the division in getDouble keeps
 * the fraction of a day.
 */
public static double NANOS_PER_DAY = 24l * 60 *60 * NANOS_PER_SECOND;

	// Decoded values
	int days;
	/**
	 * days is the pad width of the leading count and precision the number of fraction digits kept
	 * in the string; neither affects getDouble.
	 */
	int precision;

	// The 11 bytes
	int nanos;
	/**
	 * Scratch fields filled by decodeFields; nanos holds the leading count, which getDouble adds
	 * as whole days.
	 */
	int hours;
	int minutes;
	int seconds;
	int fraction;

	// character buffer reused between calls
	char[] chars;

	// ===========================================================
	// <method> 

	final void decodeFields()
	{
		// Four big-endian bytes minus 0x80000000 remove the bias: bytes 80 00 00 05 give 5, and 7F
		// FF FF FE give -2 as the subtraction wraps in int arithmetic.
		nanos = ((data[0]&0xff)<<24)|((data[1]&0xff)<<16)|((data[2]&0xff)<<8)|(data[3]&0xff);
		nanos -= 0x80000000;

		// Hour, minute and second bytes carry a bias of 60, so byte 63 is 3 and byte 57 is -3.
		hours = data[4]-60;
		minutes = data[5]-60;
		seconds = data[6]-60;

		// The fraction uses the same four-byte bias as the leading count.
		fraction = ((data[7]&0xff)<<24)|((data[8]&0xff)<<16)|((data[9]&0xff)<<8)|(data[10]&0xff);
		fraction -= 0x80000000;
	}


	// </method> IntervalDsAccessor.decodeFields ()
	// ===========================================================

	// ===========================================================
	// <method> 

	final String formatIntervalDs()
	{
		decodeFields();

		// Allocated once per accessor and reused; each returned String copies the used prefix, so
		// reuse never changes earlier results.
		if (chars == null)
			chars = new char[30];

		int p = 0;
		// Any negative field selects the minus sign, and every field is then negated so its digits
		// are written without a sign of their own.
		if (nanos<0 || hours<0 || minutes<0 || seconds<0 || fraction<0)
		{
			chars[p++] = '-';
			// Leading count padded to width days; hour, minute and second are written unpadded.
			p = com.wm.dd.oracleutil.CharFormatter.appendPaddedInt( chars, p, -nanos, days);
			chars[p++] = ' ';
			p = com.wm.dd.oracleutil.CharFormatter.appendInt( chars, p, -hours);
			chars[p++] = ':';
			p = com.wm.dd.oracleutil.CharFormatter.appendInt( chars, p, -minutes);
			chars[p++] = ':';
			p = com.wm.dd.oracleutil.CharFormatter.appendInt( chars, p, -seconds);
			chars[p++] = '.';
			int fractionStart = p;
			// The fraction is padded to nine digits, then cut to precision digits: with precision
			// 2 a fraction of 500000000 keeps 50, and with precision 0 the string ends at the dot.
			p = com.wm.dd.oracleutil.CharFormatter.appendPaddedInt( chars, p, -fraction, 9);
			// keep only as many fraction digits as the precision allows
			if (p - fractionStart > precision)
				p = fractionStart + precision;
		}
		else
		{
			chars[p++] = '+';
			p = com.wm.dd.oracleutil.CharFormatter.appendPaddedInt( chars, p, nanos, days);
			chars[p++] = ' ';
			p = com.wm.dd.oracleutil.CharFormatter.appendInt( chars, p, hours);
			chars[p++] = ':';
			p = com.wm.dd.oracleutil.CharFormatter.appendInt( chars, p, minutes);
			chars[p++] = ':';
			p = com.wm.dd.oracleutil.CharFormatter.appendInt( chars, p, seconds);
			chars[p++] = '.';
			int fractionStart = p;
			// Same nine-digit padding and precision cut as the negative branch.
			p = com.wm.dd.oracleutil.CharFormatter.appendPaddedInt( chars, p, fraction, 9);
			// keep only as many fraction digits as the precision allows
			if (p - fractionStart > precision)
				p = fractionStart + precision;
		}

		return new String(chars, 0, p);
	}


	// </method> IntervalDsAccessor.formatIntervalDs ()
	// ===========================================================

	// ===========================================================
	// <method> 

	@Override
	public double getDouble(ErrorMessages errors)
	                throws SQLException
	{
		// NULL reads as 0, not as an error.
		if (isNull)
			return (double) 0;

		decodeFields();

		// Get the time part of the interval in nanos
		long totalNanos = hours*60*60*NANOS_PER_SECOND + minutes*60*NANOS_PER_SECOND +
				seconds*NANOS_PER_SECOND + fraction;

		// Leading count plus the time part as a fraction of a day: count 1 with 12 hours gives 1 +
		// 43,200,000,000,000 / 86,400,000,000,000 = 1.5.
		double answer = nanos + totalNanos/NANOS_PER_DAY;

		return answer;
	}


	// </method> IntervalDsAccessor.getDouble ()
	// ===========================================================

	// Cached value
	Object cachedValue;
	/**
	 * cachedType 8 marks a cached BigDecimal and 10 a cached full string; -1 means empty.
	 */
	int cachedType;

	// ===========================================================
	// <method> 

	@Override
	public BigDecimal getBigDecimal(ErrorMessages errors
			   ) throws SQLException
	{
		if (isNull)
			return null;

		if (cachedType == 8)
			return (BigDecimal)cachedValue;

		// Built from the double, so the BigDecimal carries the double's exact binary value and its
		// rounding; the result is cached under tag 8.
		BigDecimal answer = new BigDecimal(getDouble(errors));

		cachedValue = answer;
		cachedType = 8;

		return answer;
	}


	// </method> IntervalDsAccessor.getBigDecimal ()
	// ===========================================================

	// ===========================================================
	// <method> 

	@Override
	public String getString(int length, ErrorMessages errors
			   ) throws SQLException
	{
		if (isNull)
			return null;

		// -1 or Integer.MAX_VALUE means no limit and is the only form cached; a limited call
		// truncates the full string, cached or freshly formatted.
		int u = length & 0x7fffffff;

		if (u == Integer.MAX_VALUE)
		{
			if (cachedType == 10)
				return (String)cachedValue;

			String answer = formatIntervalDs();
			cachedValue = answer;
			cachedType = 10;
			return answer;
		}

		String answer;

		if (cachedType == 10)
			answer = (String)cachedValue;
		else
			answer = formatIntervalDs();

		if (u < answer.length())
			answer = answer.substring(0, u);

		return answer;
	}


	// </method> IntervalDsAccessor.getString (int length)
	// ===========================================================

}
