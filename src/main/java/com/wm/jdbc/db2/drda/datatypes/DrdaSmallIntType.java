/*
 * Converts SMALLINT columns, carried as two-byte signed integers, to and from each supported Java
 * type. Every write ends in writeShort, and every numeric read takes one value from
 * readShortValue. Narrowing writes from int, long, float, double or BigDecimal check the Short
 * range first and raise error 6104 outside it, so values never wrap on the way out.
 */
package com.wm.jdbc.db2.drda.datatypes;

import com.wm.dd.db2util.DataException;
import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.data.DB2DataSmallInt;
import com.wm.jdbc.db2.data.DecimalValue;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.DssBuffer;
import com.wm.jdbc.db2base.ConnectionBase;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
  *	This class represents a short integer data type.<br>
  * A SQL SMALLINT is mapped to a Java short, in the range of
  * -32768 to 32767<br>
  */

public class DrdaSmallIntType extends BufferedType
{

	private static String revisionTag = "$Revision: #1 $";

	// constructor
	public DrdaSmallIntType(DrdaConnection connection)
	{
		super(connection, (short)4, 500, "SMALLINT", 5);

		precision = 2;
		scale = 2;
	}

	@Override
	public final void initIndicators(ColumnDescriptor colDesc,
									 int sqlLength,
									 int sqlPrecision,
									 int sqlScale,
									 long options)
	{
		// The metadata ignores the server's values: it is 5 digits, a 2-byte length and 6 display
		// characters, so that -32768 fits with its sign.
		colDesc.precision = 5;
		colDesc.displaySize = 6;
		colDesc.length = 2;

		colDesc.nullable = false;
		colDesc.lobFlag = 0;
	}

	@Override
	public DB2Data readValue(ColumnDescriptor colDesc)
	{
		ConnectionBase connection = (ConnectionBase)context.baseConnection;
		return new DB2DataSmallInt(connection.driver);
	}

	//--- Booleans ---
	@Override
	public final boolean readBoolean(DrdaStream stream,
									 ColumnDescriptor colDesc)
		throws SQLException, DataException
	{
		short theValue = stream.readShortValue();
		return (theValue != 0);
	}

	@Override
	public final void writeBoolean(DrdaRequest request,
								   DssBuffer buffer,
								   ColumnDescriptor colDesc,
								   boolean value)
		throws DataException, SQLException
	{
		// true is sent as 1 and false as 0, while readBoolean treats any nonzero short as true.
		short shortValue = value ? (short)1 : (short)0;
		writeShort(request, buffer, colDesc, shortValue);
	}

	//--- Bytes ----
	@Override
	public final byte readByte (DrdaStream stream,
							    ColumnDescriptor colDesc)
		throws SQLException, DataException
	{
		// A stored 200 raises error 6104, while -128 through 127 come back unchanged.
		short theValue = stream.readShortValue();
		// Values outside the byte range are rejected rather than wrapped.
		if (theValue < Byte.MIN_VALUE || theValue > Byte.MAX_VALUE)
			throw context.exceptionFactory.createException(6104);
		return (byte)theValue;
	}

	@Override
	public final void writeByte(DrdaRequest request,
								DssBuffer buffer,
								ColumnDescriptor colDesc,
								byte value)
		throws DataException, SQLException
	{
		short shortValue = value;
		writeShort(request, buffer, colDesc, shortValue);
	}


	//--- Short Integers (two byte size fixed point) ----------
	@Override
	public final short readShort (DrdaStream stream,
								  ColumnDescriptor colDesc)
		throws DataException, SQLException
	{
		// The signed short is returned as read. readInt, readLong, readFloat and readDouble widen
		// this same value with no check, since every short fits those types.
		return stream.readShortValue();
	}

	// --- Short Integers (two byte size fixed point) ----
	@Override
	public final void writeShort(DrdaRequest request,
								 DssBuffer buffer,
								 ColumnDescriptor colDesc,
								 short value)
		throws DataException,SQLException
	{
		buffer.writeShort(value);
	}

	//--- Integers (four byte size fixed point) ----
	@Override
	public final int readInt(DrdaStream stream,
							 ColumnDescriptor colDesc)
		throws DataException, SQLException
	{
		return stream.readShortValue();
	}

	// --- Integers (four byte size fixed point) ----
	@Override
	public final void writeInt(DrdaRequest request,
							   DssBuffer buffer,
							   ColumnDescriptor colDesc,
							   int value)
		throws DataException,SQLException
	{
		// The range check comes before the cast because (short)40000 would silently wrap to
		// -25536.
		if (value < Short.MIN_VALUE || value > Short.MAX_VALUE)
			throw context.exceptionFactory.createException(6104);

		short shortValue = (short)value;
		writeShort(request, buffer, colDesc, shortValue);

	}

	//--- Long Integers (eight byte size fixed point) ---
	@Override
	public final long readLong(DrdaStream stream, ColumnDescriptor colDesc)
		throws DataException, SQLException
	{
		return stream.readShortValue();
	}

	// --- Long Integers (eight byte size fixed point) ----
	@Override
	public final void writeLong(DrdaRequest request,
								DssBuffer buffer,
								ColumnDescriptor colDesc,
								long value)
		throws DataException, SQLException
	{
		if (value < Short.MIN_VALUE || value > Short.MAX_VALUE)
			throw context.exceptionFactory.createException(6104);

		short shortValue = (short)value;
		writeShort(request, buffer, colDesc, shortValue);

	}

	// ---- Floating Point (four byte) -----

	@Override
	public final float readFloat(DrdaStream stream,
								ColumnDescriptor colDesc)
		throws SQLException, DataException
	{

		return stream.readShortValue();
	}

	@Override
	public final void writeFloat(DrdaRequest request,
								 DssBuffer buffer,
								 ColumnDescriptor colDesc,
								 float value)
		throws SQLException, DataException
	{
		// After the range check the cast truncates toward zero: 123.9f is sent as 123 and -5.5f as
		// -5, while 32767.5f raises 6104.
		if (value < Short.MIN_VALUE || value > Short.MAX_VALUE)
			throw context.exceptionFactory.createException(6104);

		short shortValue = (short)value;
		writeShort(request, buffer, colDesc, shortValue);
	}

	//--- Double Floating Point (eight byte) ---
	@Override
	public final double readDouble(DrdaStream stream,
								   ColumnDescriptor colDesc)
		throws DataException, SQLException
	{
		return stream.readShortValue();
	}

	// --- Double Floating Point (eight byte) ----
	@Override
	public final void writeDouble(DrdaRequest request,
								  DssBuffer buffer,
								  ColumnDescriptor colDesc,
								  double value)
		throws DataException, SQLException
	{
		// The same rule as writeFloat applies for double input: 32768.0 raises 6104.
		if (value < Short.MIN_VALUE || value > Short.MAX_VALUE)
			throw context.exceptionFactory.createException(6104);

		short shortValue = (short)value;
		writeShort(request, buffer, colDesc, shortValue);
	}


	// ------------------ DecimalValue --------------------------
	@Override
	public final BigDecimal readDecimal(DrdaStream stream,
									   ColumnDescriptor colDesc)
		throws SQLException, DataException
	{
		// The short is widened to int, so the BigDecimal(int) constructor yields an exact value
		// with scale 0.
		return new BigDecimal( (int)readShort(stream, colDesc));
	}

	@Override
	public final void writeDecimal(DrdaRequest request,
								   DssBuffer buffer,
								   ColumnDescriptor colDesc,
								   BigDecimal value)
		throws SQLException, DataException
	{
		// Inside the DecimalValue short bounds, shortValue drops any fraction, so 12.7 is sent as
		// 12.
		if ((value.compareTo(DecimalValue.MAX_SHORT) <= 0) &&
			(value.compareTo(DecimalValue.MIN_SHORT) >= 0))
		{
			short shortValue = value.shortValue();
			writeShort(request, buffer, colDesc, shortValue);
		}
		else
			throw context.exceptionFactory.createException(6104);
	}


	// ------ Strings ------------------
	@Override
	public final String readString(DrdaStream stream,
								   ColumnDescriptor colDesc)
		throws SQLException, DataException
	{
		// Short.toString gives plain decimal text with a leading minus, such as "-32768".
		return Short.toString(readShort(stream, colDesc));
	}

	@Override
	public final void writeString(DrdaRequest request,
								  DssBuffer buffer,
								  ColumnDescriptor colDesc,
								  String theValue)
		throws SQLException, DataException
	{
		try
		{
			// parseShort rejects fractions, whitespace and out-of-range text such as "40000".
			// These become the column type's unsupported-conversion exception rather than error
			// 6104.
			short value = Short.parseShort(theValue);
			writeShort(request, buffer, colDesc, value);
		}
		catch (NumberFormatException e)
		{
			throw colDesc.dataType.createUnsupportedException();
		}
	}
}
