/*
 * Maps a REAL (four-byte floating-point) column onto each Java read and write conversion. Every
 * typed read goes through readFloat and every typed write through writeFloat, so the wire handling
 * sits in those two methods. The other methods only cast, range-check or parse around them.
 * reconfigure and writeValue can hand the column to another type object taken from the connection.
 */
package com.wm.jdbc.db2.drda.datatypes;

import com.wm.dd.db2util.DataException;
import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.data.DecimalValue;
import com.wm.jdbc.db2.data.FloatValue;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2.drda.DrdaConstants2;
import com.wm.jdbc.db2.drda.DrdaProtocol;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.DssBuffer;
import com.wm.jdbc.db2base.ConnectionBase;

import java.math.BigDecimal;
import java.sql.SQLException;

public class DrdaRealType extends BufferedType
{

	private static String revisionTag = "$Revision: #2 $";

	// constructor
	public DrdaRealType(DrdaConnection connection)
	{
		// The precision and scale fields hold 4, the byte width, while initIndicators reports 7
		// digits to the descriptor.
		super(connection, (short)12, 480, "REAL", 7);

		precision = 4;
		scale = 4;
	}

	@Override
	public final void initIndicators(ColumnDescriptor colDesc,
									 int sqlLength,
									 int sqlPrecision,
									 int sqlScale,
									 long options)
	{
		// The descriptor metadata ignores the server-supplied length, precision and scale: it is
		// always 7 digits, 13 display characters and a 4-byte length.
		colDesc.precision = 7;
		colDesc.displaySize = 13;
		colDesc.length = 4;

		colDesc.nullable = false;
		colDesc.lobFlag = 0;
		
	}

	@Override
	public DrdaDataType reconfigure(boolean returnFp, int command, int commandInt10)
	{
		// Only command 8 swaps the type, and the caller then gets the connection's data type 10
		// and must use it from then on. Every other command keeps this object.
		if (command == 8)
			return context.getDataType(10);

		return this;
	}
	
	@Override
	public DB2Data readValue(ColumnDescriptor colDesc)
	{
		ConnectionBase connection = (ConnectionBase)context.baseConnection;
		// Each call returns a fresh, empty FloatValue holder tied to the driver; no column data is
		// read here.
		return new FloatValue(connection.driver);
	}

	// ----------------------- format conversions ------------------------

	//--- Booleans ---
	@Override
	public final boolean readBoolean(DrdaStream stream,
									 ColumnDescriptor colDesc)
		throws SQLException, DataException
	{
		return ( readFloat(stream, colDesc) != 0.0);
	}

	@Override
	public final void writeBoolean(DrdaRequest request,
								   DssBuffer buffer,
								   ColumnDescriptor colDesc,
								   boolean value)
		throws DataException, SQLException
	{
		writeFloat(request, buffer, colDesc, (value ? 1.0f : 0.0f));
	}

	//--- Bytes (single byte size fixed point) ----
	@Override
	public final byte readByte(DrdaStream stream,
							   ColumnDescriptor colDesc)
		throws SQLException, DataException
	{
		// Java narrows a float to byte by way of int, so fractions drop and out-of-range values
		// wrap instead of failing: 300.7f becomes 300, then byte 44.
		return (byte)readFloat(stream, colDesc);
	}

	@Override
	public final void writeByte(DrdaRequest request,
								DssBuffer buffer,
								ColumnDescriptor colDesc,
								byte value)
		throws DataException, SQLException
	{
		writeFloat(request, buffer, colDesc, (float)value);
	}

	//--- Short Integers (two byte size fixed point) ---
	@Override
	public final short readShort(DrdaStream stream,
								 ColumnDescriptor colDesc)
		throws SQLException, DataException
	{
		return (short)readFloat(stream, colDesc);
	}

	// --- Short Integers (two byte size fixed point) ------------
	@Override
	public final void writeShort(DrdaRequest request,
								 DssBuffer buffer,
								 ColumnDescriptor colDesc,
								 short value)
		throws DataException, SQLException
	{
		writeFloat(request, buffer, colDesc, (float)value);
	}

	//--- Integers (four byte size fixed point) ----
	@Override
	public final int readInt(DrdaStream stream,
							 ColumnDescriptor colDesc)
		throws SQLException, DataException
	{
		return (int)readFloat(stream, colDesc);
	}

	// --- Integers (four byte size fixed point) ----
	@Override
	public final void writeInt(DrdaRequest request,
							   DssBuffer buffer,
							   ColumnDescriptor colDesc,
							   int value)
		throws DataException,SQLException
	{
		writeFloat(request, buffer, colDesc, (float)value);
	}

	//--- Long Integers (eight byte size fixed point) ---
	@Override
	public final long readLong(DrdaStream stream,
							   ColumnDescriptor colDesc)
		throws SQLException, DataException
	{

		return (long)readFloat(stream, colDesc);
	}

	// --- Long Integers (eight byte size fixed point), may be too big for a float
	@Override
	public final void writeLong(DrdaRequest request,
								DssBuffer buffer,
								ColumnDescriptor colDesc,
								long value)
		throws DataException, SQLException
	{
		// Longs above 2^24 in magnitude lose low bits in the cast: 16777217 is sent as 16777216.
		writeFloat(request, buffer, colDesc,(float)value);
	}

	// ---- Floating Point (four byte) -----
	@Override
	public final float readFloat(DrdaStream stream,
								ColumnDescriptor colDesc)
		throws DataException, SQLException
	{
		float result;

		// When the context asks for float conversion, the four bytes are read as a raw int and run
		// through convertFloatBits before being turned into a float. Reading them straight as a
		// float would misread the bits in that case.
		if (context.needsFloatConversion())
		{
			// Read the raw bits as an int and convert them
			// before building the float
			int intBits = stream.readIntValue();
			intBits = DrdaConstants2.convertFloatBits(intBits);

			result = Float.intBitsToFloat(intBits);
		}
		else
			result = (float)stream.readFloat();

		return result;
	}

	// --- Floating Point (four byte) ----
	@Override
	public final void writeFloat(DrdaRequest request,
								 DssBuffer buffer,
								 ColumnDescriptor colDesc,
								 float value)
		throws DataException, SQLException
	{
		buffer.writeFloat((float)value);
	}

	//--- Double Floating Point (eight byte) ---
	@Override
	public final double readDouble(DrdaStream stream,
								   ColumnDescriptor colDesc)
		throws DataException, SQLException
	{
		return (double)readFloat(stream, colDesc);
	}

	// --- Double Floating Point (eight byte) ----
	@Override
	public final void writeDouble(DrdaRequest request,
								  DssBuffer buffer,
							  	  ColumnDescriptor colDesc,
								  double value)
		throws DataException, SQLException
	{
		writeFloat(request, buffer, colDesc, (float)value);
	}


	// ---- DecimalValue  -------
	@Override
	public final BigDecimal readDecimal(DrdaStream stream,
										ColumnDescriptor colDesc)
		throws SQLException, DataException
	{

		// The float widens to double before BigDecimal sees it, so the exact binary value comes
		// back: 0.1f reads as 0.100000001490116119384765625.
		return new BigDecimal( readFloat(stream, colDesc));
	}


	@Override
	public final void writeDecimal(DrdaRequest request,
								   DssBuffer buffer,
								   ColumnDescriptor colDesc,
								   BigDecimal theValue)
		throws SQLException, DataException
	{
		// Values outside the DecimalValue float bounds raise error 6104 instead of reaching
		// floatValue. Values inside are rounded to the nearest float.
		if ((theValue.compareTo(DecimalValue.MAX_FLOAT) <= 0) &&
			(theValue.compareTo(DecimalValue.MIN_FLOAT) >= 0))
		{
			writeFloat(request, buffer, colDesc, theValue.floatValue());
		}
		else
			throw context.exceptionFactory.createException(6104);

	}

	// ------ String --------------------
	@Override
	public final String readString(DrdaStream stream,
								   ColumnDescriptor colDesc)
		throws SQLException, DataException
	{
		return Float.toString(readFloat(stream, colDesc));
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
			// parseFloat trims whitespace and accepts forms such as "1e3" or "NaN". Other
			// unparsable text becomes the column type's unsupported-conversion exception.
			float value = Float.parseFloat(theValue);
			writeFloat(request, buffer, colDesc, value);
		}
		catch (NumberFormatException e)
		{
			throw colDesc.dataType.createUnsupportedException();
		}
	}

	@Override
	public final boolean writeValue(DrdaRequest request,
									ColumnDescriptor colDesc,
									DB2Data theValue,
									byte[] buffer,
									int offset,
									boolean setNull)
		throws DataException, SQLException
	{
		// A null write without the clientCcsidMixedName flag reassigns the descriptor to the
		// connection's type 11, set up with length 8, which then writes the value. The
		// reassignment stays on the descriptor for later calls on this column.
		if (setNull && (!((DrdaProtocol)request).clientCcsidMixedName))
		{
			// Without the protocol flag, switch the column to the
			// character type and write the value through it.
			DrdaProtocol protocol = (DrdaProtocol)request;
			colDesc.dataType = protocol.connection.getDataType(11);
			colDesc.dataType.initIndicators(colDesc, 8, 0, 0, 0);
			colDesc.dataType.writeValue(request, colDesc, theValue, buffer, offset, setNull);
			return true;
		}
		
		return super.writeValue(request, colDesc, theValue, buffer, offset, setNull);
	}

}
