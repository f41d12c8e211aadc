/*
 * Holds a single-precision float value, writing and reading it as its int bit pattern after the
 * base part. The getters widen, truncate or format that float into the other numeric, string and
 * object forms.
 */
package com.wm.driver.jdbc.oraclebase;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * A value held as a float.
 */
public class ColumnBase extends Value {
    private static String footprint = "$Revision: #1 $";

	public float value;

	public ColumnBase(BaseConnection context, int typeCode) {
		super(context, typeCode);
	}

	@Override
	public void writeTo(MessageWriter writer) throws java.sql.SQLException {
		super.writeTo(writer);
		// The bit pattern keeps the exact value; readFrom reverses it with intBitsToFloat.
		writer.writeInt(Float.floatToIntBits(value));
	}

	@Override
	public void readFrom(MessageReader reader) throws java.sql.SQLException {
		super.readFrom(reader);
		value = Float.intBitsToFloat(reader.readInt());
	}

	@Override
	public float getFloat(ErrorMessages errors) {
		return value;
	}

	@Override
	public double getDouble(ErrorMessages errors) {
		return value;
	}

	@Override
	public BigDecimal getBigDecimal(ErrorMessages errors) {
		// Going through Float.toString gives the shortest decimal, so 0.1f becomes 0.1 rather than
		// its full binary expansion.
		return isNull ? null : new BigDecimal(Float.toString(value));
	}

	@Override
	public int getInt(ErrorMessages errors) {
		// The cast truncates toward zero, e.g. 2.9f gives 2 and -2.9f gives -2; NaN gives 0.
		return (int) value;
	}

	@Override
	public long getLong(ErrorMessages errors) {
		return (long) value;
	}

	@Override
	public String getString(int length, ErrorMessages errors) {
		return isNull ? null : Float.toString(value);
	}

	@Override
	public Object getObject(int length, int targetSQLType, int scale, BaseConnection connection, ErrorMessages errors) {
		return isNull ? null : Float.valueOf(value);
	}
}
