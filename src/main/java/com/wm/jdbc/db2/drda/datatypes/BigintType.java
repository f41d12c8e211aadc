/*
 * Converts BIGINT column values between the eight-byte integer carried in DRDA data and the Java
 * types int, long, double, BigDecimal and String. Every read first takes a long through
 * stream.readLongValue and then converts or narrows it. Every write passes through writeLong,
 * which fixes the byte order. A value that cannot fit the target range raises exception 6104 from
 * the connection's exception factory.
 */
package com.wm.jdbc.db2.drda.datatypes;

import com.wm.dd.db2util.DataException;
import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.data.DB2DataBigInt;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.DssBuffer;
import com.wm.jdbc.db2base.ConnectionBase;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;

/**
 * A BIGINT column: FD:OCA INTEGER8 (0x16), eight bytes in the server's byte order.
 */
public class BigintType extends BufferedType {

	private static String revision = "$Revision: #1 $";

	private static final BigDecimal MIN = BigDecimal.valueOf(Long.MIN_VALUE);
	private static final BigDecimal MAX = BigDecimal.valueOf(Long.MAX_VALUE);

	public BigintType(DrdaConnection context) {
		super(context, (short) 0x16, 492, "BIGINT", Types.BIGINT);
		precision = 19;
		scale = 8;
	}

	@Override
	public final void initIndicators(ColumnDescriptor cd, int typeAndScale, int scale, int length, long lobLength) {
		// These descriptor values are fixed for any column, whatever arguments are passed in. The
		// display size of 20 fits 19 digits plus a sign, as in -9223372036854775808.
		cd.length = 8;
		cd.byteLength = 8;
		cd.precision = 19;
		cd.scale = 0;
		cd.displaySize = 20;
	}

	@Override
	public DB2Data readValue(ColumnDescriptor cd) {
		// Returns an empty holder made from the connection's driver, without touching any stream
		// or the descriptor.
		return new DB2DataBigInt(((ConnectionBase) context.baseConnection).driver);
	}

	@Override
	public final long readLong(DrdaStream stream, ColumnDescriptor cd) throws DataException, SQLException {
		return stream.readLongValue();
	}

	@Override
	public final void writeLong(DrdaRequest request, DssBuffer dss, ColumnDescriptor cd, long value) throws DataException, SQLException {
		// On a little-endian connection the bytes are reversed before dss.writeLong, so all
		// writers below get the swap too.
		if (context.littleEndian)
			value = Long.reverseBytes(value);
		dss.writeLong(value);
	}

	@Override
	public final int readInt(DrdaStream stream, ColumnDescriptor cd) throws DataException, SQLException {
		long value = stream.readLongValue();
		// Example: 3000000000 is above 2147483647, so it fails instead of wrapping to a negative
		// int.
		if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE)
			throw context.exceptionFactory.createException(6104);
		return (int) value;
	}

	@Override
	public final void writeInt(DrdaRequest request, DssBuffer dss, ColumnDescriptor cd, int value) throws DataException, SQLException {
		// The int widens to a long, so it always fits.
		writeLong(request, dss, cd, value);
	}

	@Override
	public final double readDouble(DrdaStream stream, ColumnDescriptor cd) throws DataException, SQLException {
		// Java converts the long to a double, and values above 2^53 may round.
		return stream.readLongValue();
	}

	@Override
	public final BigDecimal readDecimal(DrdaStream stream, ColumnDescriptor cd) throws SQLException, DataException {
		return BigDecimal.valueOf(stream.readLongValue());
	}

	@Override
	public final void writeDecimal(DrdaRequest request, DssBuffer dss, ColumnDescriptor cd, BigDecimal value) throws SQLException, DataException {
		// Only the range is checked; longValue drops any fraction, so 12.7 is written as 12.
		if (value.compareTo(MAX) > 0 || value.compareTo(MIN) < 0)
			throw context.exceptionFactory.createException(6104);
		writeLong(request, dss, cd, value.longValue());
	}

	@Override
	public final String readString(DrdaStream stream, ColumnDescriptor cd) throws SQLException, DataException {
		return Long.toString(stream.readLongValue());
	}

	@Override
	public final void writeString(DrdaRequest request, DssBuffer dss, ColumnDescriptor cd, String value) throws SQLException, DataException {
		try {
			// Example: " 42 " is trimmed and written as 42, while "4.2" or "" fails parseLong and
			// turns into the data type's unsupported exception.
			writeLong(request, dss, cd, Long.parseLong(value.trim()));
		} catch (NumberFormatException e) {
			throw cd.dataType.createUnsupportedException();
		}
	}
}
