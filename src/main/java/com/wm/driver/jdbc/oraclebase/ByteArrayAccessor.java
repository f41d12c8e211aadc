/*
 * Holds a variable-length byte value in a buffer that is reused and only replaced when too small.
 * copyFrom and readFrom fill data and set dataLength, and writeTo spools only the first dataLength
 * bytes. The text helpers turn strings into numbers or bytes for conversions.
 */
package com.wm.driver.jdbc.oraclebase;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

/**
 * A value read into a byte array: data holds dataLength bytes, a negative length being null.
 */
public class ByteArrayAccessor extends Value {
    private static String footprint = "$Revision: #1 $";

	public byte[] data;
	public int dataLength;

	public ByteArrayAccessor(BaseConnection context, int typeCode, int size) {
		super(context, typeCode);
		data = new byte[size];
	}

	@Override
	public void copyFrom(Value source) throws SQLException {
		super.copyFrom(source);
		ByteArrayAccessor from = (ByteArrayAccessor) source;
		// The new buffer takes the source's capacity rather than just its used length.
		if (data.length < from.dataLength)
			data = new byte[from.data.length];
		dataLength = from.dataLength;
		// A null or empty source copies no bytes; dataLength alone then carries the state.
		if (dataLength > 0)
			System.arraycopy(from.data, 0, data, 0, dataLength);
	}

	@Override
	public void writeTo(MessageWriter writer) throws SQLException {
		super.writeTo(writer);
		// copyOf trims to dataLength so spare capacity is not written; a null value writes nothing
		// after the base part, which readFrom mirrors.
		if (!isNull)
			writer.writeBytes(java.util.Arrays.copyOf(data, dataLength), false);
	}

	@Override
	public void readFrom(MessageReader reader) throws SQLException {
		super.readFrom(reader);
		if (!isNull) {
			byte[] bytes = reader.readBytes();
			// The buffer grows to fit what was read, e.g. 40 bytes into a 32-byte buffer makes a
			// new 40-byte array.
			if (bytes.length > data.length)
				data = new byte[bytes.length];
			System.arraycopy(bytes, 0, data, 0, bytes.length);
			dataLength = bytes.length;
		}
	}

	protected long parseLong(String text) {
		return Long.parseLong(text);
	}

	protected double parseDouble(String text) {
		// Spaces around the text are dropped here, while parseLong does not trim, so " 12" fails
		// there.
		return Double.parseDouble(text.trim());
	}

	/**
	 * The bytes of text in the given character set, UTF-8 when none is given.
	 */
	protected byte[] toBytes(String text, com.wm.dd.oracleutil.CharsetConverter converter, ErrorMessages errors) {
		return converter != null ? converter.encode(text) : text.getBytes(StandardCharsets.UTF_8);
	}
}
