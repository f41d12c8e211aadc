/*
 * Holds a decimal as raw bytes plus a scale, and decodes it through the decimalConverter of the
 * connection's DrdaConnection rather than DrdaConstants2. The constructor sets the scale and looks
 * up the DrdaConnection once. Each readRowData or readParameterData call then replaces the scale
 * with the column's, so the getters decode with the scale of the last column read. There is no
 * sign check, so every non-null value is decoded as a number, and the narrowing getters throw 6104
 * when it falls outside the target type's range. writeParameterData either resends the raw bytes
 * or decodes them and writes a BigDecimal, depending on the column's DRDA type.
 */
package com.wm.jdbc.db2.data;

import com.wm.dd.db2util.DataException;
import com.wm.dd.db2util.CharsetConverter;
import com.wm.dd.jdbc.db2.DB2ImplConnection;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.DssBuffer;
import com.wm.jdbc.db2.drda.datatypes.DrdaDataType;
import com.wm.jdbc.db2base.BaseConnection;
import com.wm.jdbc.db2base.ByteData;
import com.wm.jdbc.db2base.ExceptionFactory;

import java.math.BigDecimal;
import java.sql.SQLException;

public class ScaledDecimalValue extends ByteData implements DB2Data {
	private static String revision = "$Revision: #1 $";

	public static final BigDecimal MIN_BYTE = new BigDecimal(Byte.MIN_VALUE);
	public static final BigDecimal MAX_BYTE = new BigDecimal(Byte.MAX_VALUE);
	public static final BigDecimal MIN_SHORT = new BigDecimal(Short.MIN_VALUE);
	public static final BigDecimal MAX_SHORT = new BigDecimal(Short.MAX_VALUE);
	public static final BigDecimal MIN_INT = new BigDecimal(Integer.MIN_VALUE);
	public static final BigDecimal MAX_INT = new BigDecimal(Integer.MAX_VALUE);
	public static final BigDecimal MIN_LONG = new BigDecimal(Long.MIN_VALUE);
	public static final BigDecimal MAX_LONG = new BigDecimal(Long.MAX_VALUE);
	/**
	 * The number of fraction digits passed to every decode. It is set by the constructor and
	 * replaced by column.scale on each read.
	 */
	int scale;
	/**
	 * The DrdaConnection whose decimalConverter decodes the bytes. It is set once in the
	 * constructor.
	 */
	DrdaConnection protocol;

	public ScaledDecimalValue(BaseConnection connection, int capacity, int scale) {
		super(connection, 156, capacity);
		// The cast requires connection.impl to be a DB2ImplConnection; any other implementation
		// throws ClassCastException here.
		this.protocol = ((DB2ImplConnection) connection.impl).drdaConnection;
		this.scale = scale;
	}

	public void finishConversion() throws SQLException {
	}

	@Override
	public final byte[] getBytes() throws SQLException {
		// Copies just the first length bytes, so callers never see bytes past the value and cannot
		// change data.
		byte[] bytes = new byte[this.length];
		System.arraycopy(this.data, 0, bytes, 0, this.length);
		return bytes;
	}

	@Override
	public final BigDecimal getBigDecimal(ExceptionFactory exceptionFactory) throws SQLException {
		if(this.isNull()) {
			return null;
		} else {
			return this.protocol.decimalConverter.toBigDecimal(this.data, 0, this.length, this.scale);
		}
	}

	@Override
	public final String getString(int maxLength, ExceptionFactory exceptionFactory) throws SQLException {
		if(this.isNull()) {
			return null;
		} else {
			String text = this.protocol.decimalConverter.toText(this.data, 0, this.length, this.scale);
			// A maxLength of -1 means no limit. Longer text is cut, not rounded.
			if(maxLength != -1 && text.length() > maxLength) {
				text = text.substring(0, maxLength);
			}

			return text;
		}
	}

	@Override
	public final boolean getBoolean(ExceptionFactory exceptionFactory) throws SQLException {
		if(this.isNull) {
			return false;
		} else {
			// SQL NULL gives false, and any nonzero decoded value gives true.
			boolean result = this.protocol.decimalConverter.toBigDecimal(this.data, 0, this.length, this.scale).doubleValue() != 0.0D;
			return result;
		}
	}

	@Override
	public final byte getByte(ExceptionFactory exceptionFactory) throws SQLException {
		if(this.isNull) {
			return 0;
		} else {
			BigDecimal decimal = this.protocol.decimalConverter.toBigDecimal(this.data, 0, this.length, this.scale);
			// The bounds are inclusive and are checked before truncation. 12.7 gives 12, while 128
			// throws 6104.
			if(decimal.compareTo(MAX_BYTE) <= 0 && decimal.compareTo(MIN_BYTE) >= 0) {
				return decimal.byteValue();
			} else {
				throw exceptionFactory.createException(6104);
			}
		}
	}

	@Override
	public final short getShort(ExceptionFactory exceptionFactory) throws SQLException {
		if(this.isNull) {
			return 0;
		} else {
			BigDecimal decimal = this.protocol.decimalConverter.toBigDecimal(this.data, 0, this.length, this.scale);
			if(decimal.compareTo(MAX_SHORT) <= 0 && decimal.compareTo(MIN_SHORT) >= 0) {
				return decimal.shortValue();
			} else {
				throw exceptionFactory.createException(6104);
			}
		}
	}

	@Override
	public final int getInt(ExceptionFactory exceptionFactory) throws SQLException {
		if(this.isNull) {
			return 0;
		} else {
			BigDecimal decimal = this.protocol.decimalConverter.toBigDecimal(this.data, 0, this.length, this.scale);
			// 42.9 passes and intValue returns 42, while 2147483647.5 is above MAX_INT and throws.
			if(decimal.compareTo(MAX_INT) <= 0 && decimal.compareTo(MIN_INT) >= 0) {
				return decimal.intValue();
			} else {
				throw exceptionFactory.createException(6104);
			}
		}
	}

	@Override
	public final long getLong(ExceptionFactory exceptionFactory) throws SQLException {
		if(this.isNull) {
			return 0L;
		} else {
			BigDecimal decimal = this.protocol.decimalConverter.toBigDecimal(this.data, 0, this.length, this.scale);
			if(decimal.compareTo(MAX_LONG) <= 0 && decimal.compareTo(MIN_LONG) >= 0) {
				return decimal.longValue();
			} else {
				throw exceptionFactory.createException(6104);
			}
		}
	}

	@Override
	public final float getFloat(ExceptionFactory exceptionFactory) throws SQLException {
		if(this.isNull) {
			return 0.0F;
		} else {
			// A value outside the float range becomes an infinity through floatValue rather than
			// raising an error.
			float result = this.protocol.decimalConverter.toBigDecimal(this.data, 0, this.length, this.scale).floatValue();
			return result;
		}
	}

	@Override
	public final double getDouble(ExceptionFactory exceptionFactory) throws SQLException {
		if(this.isNull) {
			return 0.0D;
		} else {
			double result = this.protocol.decimalConverter.toBigDecimal(this.data, 0, this.length, this.scale).doubleValue();
			return result;
		}
	}

	@Override
	public final Object getObject() throws SQLException {
		if(this.isNull) {
			return null;
		} else {
			// Always a BigDecimal when not null, so unlike DecimalValue this never returns a
			// Double.
			Object result = this.protocol.decimalConverter.toBigDecimal(this.data, 0, this.length, this.scale);
			return result;
		}
	}

	public void readRowData(DrdaRequest request, DrdaStream stream, ColumnDescriptor column) throws SQLException, DataException {
		// The scale is taken from the column before any getter runs, since decoding uses this
		// field and not the scale given to the constructor.
		this.scale = column.scale;
		this.length = column.dataType.readBytes(stream, column, this.data, 0, column.length);
	}

	public void readParameterData(DrdaRequest request, DrdaStream stream, ColumnDescriptor column) throws SQLException, DataException {
		this.scale = column.scale;
		column.scale = this.scale;
		this.length = column.dataType.readBytes(stream, column, this.data, 0, column.length);
		// Forwarded only when the holder is another object. When the read filled data exactly,
		// data itself is passed rather than a copy.
		if(column.target.getData() != this) {
			byte[] bytes = this.data;
			// pass on only the bytes actually read
			if(bytes.length != this.length) {
				bytes = new byte[this.length];
				System.arraycopy(this.data, 0, bytes, 0, this.length);
			}

			column.target.setBytes(bytes, this.precision);
		}

	}

	public final void writeParameterData(DrdaRequest request, DssBuffer dss, ColumnDescriptor column) throws SQLException, DataException {
		if(!DrdaDataType.writeBoolean(dss, this.isNull)) {
			// data type 15 takes the raw bytes, others get the decoded decimal
			if(((DrdaDataType)column.dataType).drdaType == 15) {
				column.dataType.writeBytes(request, dss, column, this.data, 0, this.length);
			} else {
				// Decoding here uses the scale from the constructor or the last read, so that
				// scale must match the bytes in data.
				column.dataType.writeDecimal(request, dss, column, this.protocol.decimalConverter.toBigDecimal(this.data, 0, this.length, this.scale));
			}
		}

	}

	public final int getLength() throws SQLException {
		return this.length;
	}

	public final int convertStream(CharsetConverter converter) throws SQLException {
		// Decimal bytes need no charset conversion, so the converter is ignored and the stored
		// byte count is returned.
		return this.length;
	}

	public final boolean isReusable() {
		return false;
	}

	public void setNull(boolean nullValue) throws SQLException {
		// true throws an unsupported-conversion error and false changes nothing, so isNull is
		// never set through this method.
		if(nullValue) {
			throw DrdaDataType.unsupportedConversion(this.getClass().toString(), "null");
		}
	}
}
