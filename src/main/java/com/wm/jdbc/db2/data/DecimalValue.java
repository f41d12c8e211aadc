/*
 * Keeps a decimal read from or sent over a DRDA stream as encoded bytes in data, with the byte
 * count in length, and never stores a decoded number. readRowData and readParameterData fill data
 * through the column's data type, and writeParameterData sends the same bytes back only when the
 * null flag is clear. Each getter first checks isNull, then reads the sign code with
 * DrdaConstants2.decodeSign and decodes with decodeDecimal. Sign codes 0 to 2 become NaN or an
 * infinity in the string, float, double and object getters. getBigDecimal, getBoolean and the
 * integer getters throw error 6104 for them instead.
 */
package com.wm.jdbc.db2.data;

import com.wm.dd.db2util.DataException;
import com.wm.dd.db2util.CharsetConverter;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConstants2;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.DssBuffer;
import com.wm.jdbc.db2.drda.datatypes.DrdaDataType;
import com.wm.jdbc.db2base.BaseConnection;
import com.wm.jdbc.db2base.BaseData;
import com.wm.jdbc.db2base.ByteData;
import com.wm.jdbc.db2base.ExceptionFactory;

import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.SQLException;

/**
 * Holds a decimal as its encoded bytes: data plus length. Every getter decodes again with
 * DrdaConstants2. The sign code from decodeSign decides whether the bytes are a number, NaN or an
 * infinity.
 */
public class DecimalValue extends ByteData implements DB2Data {
	private static String revision = "$Revision: #3 $";

	/**
	 * Inclusive bounds for the narrowing getters below. A decoded value outside the matching pair
	 * throws 6104 instead of wrapping around.
	 */
	public static final BigDecimal MIN_BYTE = new BigDecimal(Byte.MIN_VALUE);
	public static final BigDecimal MAX_BYTE = new BigDecimal(Byte.MAX_VALUE);
	public static final BigDecimal MIN_SHORT = new BigDecimal(Short.MIN_VALUE);
	public static final BigDecimal MAX_SHORT = new BigDecimal(Short.MAX_VALUE);
	public static final BigDecimal MIN_INT = new BigDecimal(Integer.MIN_VALUE);
	public static final BigDecimal MAX_INT = new BigDecimal(Integer.MAX_VALUE);
	public static final BigDecimal MIN_LONG = new BigDecimal(Long.MIN_VALUE);
	public static final BigDecimal MAX_LONG = new BigDecimal(Long.MAX_VALUE);
	public static final BigDecimal MAX_DOUBLE = new BigDecimal((double) Double.MAX_VALUE);
	public static final BigDecimal MIN_DOUBLE = new BigDecimal((double) - Double.MAX_VALUE);
	public static final BigDecimal MAX_FLOAT = new BigDecimal((double) Float.MAX_VALUE);
	public static final BigDecimal MIN_FLOAT = new BigDecimal((double) - Float.MAX_VALUE, new MathContext(8));

	public DecimalValue(BaseConnection connection) {
		super(connection, 155, 16);
	}

	/**
	 * Nothing to finish, because the value stays as raw bytes until a getter decodes it.
	 */
	public void finishConversion() throws SQLException {
	}

	/**
	 * The largest and smallest doubles as BigDecimals, for the range check of a DECFLOAT sent as
	 * a DOUBLE.
	 */
	public static final BigDecimal DOUBLE_UPPER_BOUND = new BigDecimal(Double.MAX_VALUE);
	public static final BigDecimal DOUBLE_LOWER_BOUND = DOUBLE_UPPER_BOUND.negate();

	/**
	 * The value as a BigDecimal, null for SQL NULL or a value that is not a finite number.
	 */
	public final BigDecimal getBigDecimalValue() {
		// Unlike getBigDecimal, a NaN or infinity gives null here instead of an exception, so a
		// null result does not by itself mean SQL NULL.
		if(this.isNull || DrdaConstants2.decodeSign(this.data, 0) != 3)
			return null;
		return DrdaConstants2.decodeDecimal(this.data, 0, this.length);
	}

	@Override
	public final BigDecimal getBigDecimal(ExceptionFactory exceptionFactory) throws SQLException {
		if(this.isNull) {
			return null;
		} else if(DrdaConstants2.decodeSign(this.data, 0) != 3) {
			// only finite values (sign code 3) convert to a number
			throw exceptionFactory.createException(6104);
		} else {
			BigDecimal decimal = DrdaConstants2.decodeDecimal(this.data, 0, this.length);
			return decimal;
		}
	}

	@Override
	public final BaseData copy() throws SQLException {
		// Builds a separate holder on the same connection with its own array, so later reads into
		// this object's data leave the copy unchanged.
		DecimalValue copy = new DecimalValue(this.connection);
		copy.isNull = this.isNull;
		if(!this.isNull) {
			copy.data = new byte[this.data.length];
			// Only the first length bytes are copied. The rest of the new array, which is the same
			// size as data, stays zero.
			System.arraycopy(this.data, 0, copy.data, 0, this.length);
			copy.length = this.length;
		}

		return copy;
	}

	@Override
	public final String getString(int maxLength, ExceptionFactory exceptionFactory) throws SQLException {
		if(this.isNull) {
			return null;
		} else {
			// sign codes: 0 = NaN, 1 = negative infinity, 2 = positive infinity
			switch(DrdaConstants2.decodeSign(this.data, 0)) {
			case 0:
				return Double.toString(Double.NaN);
			case 1:
				return Double.toString(Double.NEGATIVE_INFINITY);
			case 2:
				return Double.toString(Double.POSITIVE_INFINITY);
			default:
				try {
					String text = DrdaConstants2.decodeDecimal(this.data, 0, this.length).toString();
					// A maxLength of -1 means no limit. Otherwise the text is cut, not rounded:
					// 123.456 with maxLength 5 gives 123.4.
					if(maxLength != -1 && text.length() > maxLength) {
						text = text.substring(0, maxLength);
					}

					return text;
				} catch (Exception e) {
					// An SQLException from decoding passes through as is, and any other exception
					// from the decoder becomes error 6024.
					if(e instanceof SQLException) {
						throw (SQLException)e;
					} else {
						throw exceptionFactory.createException(6024);
					}
				}
			}
		}
	}

	@Override
	public final boolean getBoolean(ExceptionFactory exceptionFactory) throws SQLException {
		// SQL NULL reads as false, as the other primitive getters read it as zero.
		if(this.isNull) {
			return false;
		} else if(DrdaConstants2.decodeSign(this.data, 0) != 3) {
			throw exceptionFactory.createException(6104);
		} else {
			// Any nonzero finite value, such as 0.5 or -3, gives true, and only a decoded zero
			// gives false.
			boolean result = DrdaConstants2.decodeDecimal(this.data, 0, this.length).doubleValue() != 0.0D;
			return result;
		}
	}

	@Override
	public final byte getByte(ExceptionFactory exceptionFactory) throws SQLException {
		if(this.isNull) {
			return 0;
		} else if(DrdaConstants2.decodeSign(this.data, 0) != 3) {
			throw exceptionFactory.createException(6104);
		} else {
			BigDecimal decimal = DrdaConstants2.decodeDecimal(this.data, 0, this.length);
			// Both bounds are inclusive, and the fraction is dropped only after the check. 12.7
			// passes and byteValue returns 12, while 127.5 is above MAX_BYTE and throws.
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
		} else if(DrdaConstants2.decodeSign(this.data, 0) != 3) {
			throw exceptionFactory.createException(6104);
		} else {
			BigDecimal decimal = DrdaConstants2.decodeDecimal(this.data, 0, this.length);
			// Same check as getByte over the short range. For example, 32767.2 is above MAX_SHORT
			// and throws rather than truncating to 32767.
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
		} else if(DrdaConstants2.decodeSign(this.data, 0) != 3) {
			throw exceptionFactory.createException(6104);
		} else {
			BigDecimal decimal = DrdaConstants2.decodeDecimal(this.data, 0, this.length);
			// Same pattern over the int range. 42.9 passes and intValue returns 42.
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
		} else if(DrdaConstants2.decodeSign(this.data, 0) != 3) {
			throw exceptionFactory.createException(6104);
		} else {
			BigDecimal decimal = DrdaConstants2.decodeDecimal(this.data, 0, this.length);
			// Same pattern over the long range, so any decimal with more integer digits than a
			// long can hold throws rather than losing its high digits.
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
			switch(DrdaConstants2.decodeSign(this.data, 0)) {
			case 0:
				return Float.NaN;
			case 1:
				return Float.NEGATIVE_INFINITY;
			case 2:
				return Float.POSITIVE_INFINITY;
			default:
				// A finite value beyond the float range comes back from floatValue as an infinity
				// rather than an error, unlike the integer getters.
				float result = DrdaConstants2.decodeDecimal(this.data, 0, this.length).floatValue();
				return result;
			}
		}
	}

	@Override
	public final double getDouble(ExceptionFactory exceptionFactory) throws SQLException {
		if(this.isNull) {
			return 0.0D;
		} else {
			switch(DrdaConstants2.decodeSign(this.data, 0)) {
			case 0:
				return Double.NaN;
			case 1:
				return Double.NEGATIVE_INFINITY;
			case 2:
				return Double.POSITIVE_INFINITY;
			default:
				// As in getFloat, a finite value too large for a double becomes an infinity
				// through doubleValue.
				double result = DrdaConstants2.decodeDecimal(this.data, 0, this.length).doubleValue();
				return result;
			}
		}
	}

	@Override
	public final Object getObject() throws SQLException {
		if(this.isNull) {
			return null;
		} else {
			switch(DrdaConstants2.decodeSign(this.data, 0)) {
			case 0:
				// Special values come back as Double objects and finite ones as BigDecimal, so
				// callers of getObject must handle both types.
				return Double.valueOf(Double.NaN);
			case 1:
				return Double.valueOf(Double.NEGATIVE_INFINITY);
			case 2:
				return Double.valueOf(Double.POSITIVE_INFINITY);
			default:
				Object result = DrdaConstants2.decodeDecimal(this.data, 0, this.length);
				return result;
			}
		}
	}

	public void readRowData(DrdaRequest request, DrdaStream stream, ColumnDescriptor column) throws SQLException, DataException {
		// readBytes stores from offset 0, reading at most column.length bytes, and returns the
		// count. That count becomes length, which every getter and writeParameterData treat as the
		// end of the value.
		this.length = column.dataType.readBytes(stream, column, this.data, 0, column.length);
	}

	public void readParameterData(DrdaRequest request, DrdaStream stream, ColumnDescriptor column) throws SQLException, DataException {
		this.length = column.dataType.readBytes(stream, column, this.data, 0, column.length);
		// When length equals the size of data, the target receives data itself rather than a copy.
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
		// The value bytes follow only when writeBoolean returns false for the null flag.
		if(!DrdaDataType.writeBoolean(dss, this.isNull)) {
			column.dataType.writeBytes(request, dss, column, this.data, 0, this.length);
		}

	}

	public final int getLength() throws SQLException {
		return this.length;
	}

	/**
	 * Decimal bytes need no charset conversion, so the converter is ignored and the stored byte
	 * count is returned.
	 */
	public final int convertStream(CharsetConverter converter) throws SQLException {
		return this.length;
	}

	public final boolean isReusable() {
		return false;
	}

	public void setNull(boolean nullValue) throws SQLException {
		// Only clearing is accepted. true throws an unsupported-conversion error and false changes
		// nothing, so isNull is never set through this method.
		if(nullValue) {
			throw DrdaDataType.unsupportedConversion(this.getClass().toString(), "null");
		}
	}
}
