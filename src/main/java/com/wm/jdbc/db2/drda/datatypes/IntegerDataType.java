/*
 * Maps a four-byte integer column to and from Java types. Each read takes one int through
 * readIntValue and widens or narrows it. Each write ends in writeInt, which emits the value with
 * dss.writeInt. Narrowing reads and wider-typed writes check the range first and throw exception
 * 6104 from the connection's factory instead of wrapping. initIndicators ignores its arguments and
 * always sets the descriptor to length 4 with zero precision and scale.
 */
package com.wm.jdbc.db2.drda.datatypes;

import com.wm.dd.db2util.DataException;
import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.data.DecimalValue;
import com.wm.jdbc.db2.data.IntegerValue;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.DssBuffer;
import com.wm.jdbc.db2base.ConnectionBase;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * Access a DB2 INTEGER column.
 */

public class IntegerDataType extends BufferedType {

	private static String revision = "$Revision: #1 $";

	public IntegerDataType(DrdaConnection context) {
		super(context, (short) 2, 496,
			"INTEGER", 4);
		// Both scale and precision hold the fixed width of four bytes.
		scale = precision = 4;
	}

	@Override
	public final void initIndicators(ColumnDescriptor cd, int typeAndScale, int scale, int length, long lobLength) {
		// Every argument is ignored, so the descriptor looks the same whatever the caller passes.
		cd.typeCode = 10;
		cd.nullTypeCode = 11;
		cd.length = 4;
		cd.precision = 0;
		cd.scale = 0;
	}

	/**
	* Create a DB2Data object for reading the ColumnDescriptor
	*/
	@Override
	public DB2Data readValue(ColumnDescriptor cd) {
		return new IntegerValue(((ConnectionBase)context.baseConnection).driver);
	}

	@Override
	public final boolean readBoolean(DrdaStream stream, ColumnDescriptor cd) throws SQLException, DataException {
		// Any nonzero value reads as true, so 7 and -1 are both true.
		return stream.readIntValue() != 0;
	}

	@Override
	public final void writeBoolean(DrdaRequest request, DssBuffer dss, ColumnDescriptor cd, boolean value) throws DataException, SQLException {
		writeInt(request, dss, cd, value ? 1 : 0);
	}

	@Override
	public final byte readByte(DrdaStream stream, ColumnDescriptor cd) throws SQLException, DataException {
		// Values outside the byte range are rejected rather than wrapped.
		int value = stream.readIntValue();
		if (value < Byte.MIN_VALUE || value > Byte.MAX_VALUE)
			throw context.exceptionFactory.createException(6104);
		return (byte)value;
	}

	@Override
	public final void writeByte(DrdaRequest request, DssBuffer dss, ColumnDescriptor cd, byte value) throws DataException, SQLException {
		writeInt(request, dss, cd, (int)value);
	}

	@Override
	public final short readShort(DrdaStream stream, ColumnDescriptor cd) throws SQLException, DataException {
		int value = stream.readIntValue();
		// Example: 40000 is above Short.MAX_VALUE and throws rather than reading as a negative
		// short.
		if (value < Short.MIN_VALUE || value > Short.MAX_VALUE)
			throw context.exceptionFactory.createException(6104);
		return (short)value;
	}

	@Override
	public final void writeShort(DrdaRequest request, DssBuffer dss, ColumnDescriptor cd, short value) throws DataException, SQLException {
		writeInt(request, dss, cd, (int)value);
	}

	@Override
	public final int readInt(DrdaStream stream, ColumnDescriptor cd)
		throws DataException, SQLException {
		return stream.readIntValue();
	}

	@Override
	public final void writeInt(DrdaRequest request, DssBuffer dss, ColumnDescriptor cd, int value) throws DataException, SQLException {
		dss.writeInt(value);
	}

	@Override
	public final long readLong(DrdaStream stream, ColumnDescriptor cd) throws DataException, SQLException {
		return stream.readIntValue();
	}

	@Override
	public final void writeLong(DrdaRequest request, DssBuffer dss, ColumnDescriptor cd, long value) throws DataException, SQLException {
		if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
			throw context.exceptionFactory.createException(6104);
		}
		writeInt(request, dss, cd, (int)value);
	}

	@Override
	public final float readFloat(DrdaStream stream, ColumnDescriptor cd) throws SQLException, DataException {
		// float holds integers exactly only up to 2^24, so 16777217 reads as 16777216.
		return stream.readIntValue();
	}

	@Override
	public final void writeFloat(DrdaRequest request, DssBuffer dss, ColumnDescriptor cd, float value) throws SQLException, DataException {
		// After the range check, the cast drops any fraction toward zero: 2.9f is written as 2 and
		// -2.9f as -2.
		if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
			throw context.exceptionFactory.createException(6104);
		}
		writeInt(request, dss, cd, (int)value);
	}

	@Override
	public final double readDouble(DrdaStream stream, ColumnDescriptor cd) throws DataException, SQLException {
		return stream.readIntValue();
	}

	@Override
	public final void writeDouble(DrdaRequest request, DssBuffer dss, ColumnDescriptor cd, double value) throws DataException, SQLException {
		if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
			throw context.exceptionFactory.createException(6104);
		}
		writeInt(request, dss, cd, (int)value);
	}

	@Override
	public final BigDecimal readDecimal(DrdaStream stream, ColumnDescriptor cd) throws SQLException, DataException {
		return new BigDecimal(stream.readIntValue());
	}

	@Override
	public final void writeDecimal(DrdaRequest request, DssBuffer dss, ColumnDescriptor cd, BigDecimal value)
		throws SQLException, DataException {
		// The value is bounded by DecimalValue.MAX_INT and MIN_INT, and intValue then drops the
		// fraction, so 12.75 is written as 12.
		if (value.compareTo(DecimalValue.MAX_INT) > 0 || value.compareTo(DecimalValue.MIN_INT) < 0) {
			throw context.exceptionFactory.createException(6104);
		}
		writeInt(request, dss, cd, value.intValue());
	}

	@Override
	public final String readString(DrdaStream stream, ColumnDescriptor cd) throws SQLException, DataException {
		return Integer.toString(stream.readIntValue());
	}

	@Override
	public final void writeString(DrdaRequest request, DssBuffer dss, ColumnDescriptor cd, String value)
		throws SQLException, DataException {
		try {
			// parseInt accepts only plain integer text, so "1.5" or " 7" fails and is reported as
			// unsupported by the column's data type.
			writeInt(request, dss, cd, Integer.parseInt(value));
		} catch (NumberFormatException nfe) {
			throw cd.dataType.createUnsupportedException();
		}
	}

}
