/*
 * Holds a raw value in a reusable buffer that may be longer than the value, with length marking
 * the valid prefix. readFrom fills the buffer, writeTo sends the prefix, and the getters copy it
 * out as bytes or as uppercase hex.
 */
package com.wm.driver.jdbc.oraclebase;

import com.wm.dd.oracleutil.CharsetConverter;

import java.sql.SQLException;

/**
 * A value of raw bytes: bytes holds length bytes. The text form is hexadecimal.
 */
public class ArrayBackedValue extends Value {
    private static String footprint = "$Revision: #1 $";

	public byte[] bytes;
	public int length;

	public ArrayBackedValue(BaseConnection context, int typeCode, int size) {
		super(context, typeCode);
		bytes = new byte[size];
	}

	@Override
	public void writeTo(MessageWriter writer) throws SQLException {
		super.writeTo(writer);
		// Only the first length bytes are sent, since the buffer can keep bytes of a longer
		// earlier value.
		if (!isNull)
			writer.writeBytes(java.util.Arrays.copyOf(bytes, length), false);
	}

	@Override
	public void readFrom(MessageReader reader) throws SQLException {
		super.readFrom(reader);
		if (!isNull) {
			byte[] read = reader.readBytes();
			// The buffer is replaced only when too small, so it never shrinks.
			if (read.length > bytes.length)
				bytes = new byte[read.length];
			System.arraycopy(read, 0, bytes, 0, read.length);
			length = read.length;
		}
	}

	@Override
	public byte[] getBytes(int limit, CharsetConverter charConverter, ErrorMessages errors) throws SQLException {
		if (isNull)
			return null;
		// A limit of -1, or one beyond length, means the whole value; limit 3 on 5 bytes copies 3.
		int n = (limit == -1 || limit > length) ? length : limit;
		byte[] answer = new byte[n];
		System.arraycopy(bytes, 0, answer, 0, n);
		return answer;
	}

	@Override
	public String getString(int limit, ErrorMessages errors) throws SQLException {
		if (isNull)
			return null;
		StringBuilder hex = new StringBuilder(2 * length);
		for (int i = 0; i < length; i++)
			hex.append(Character.forDigit((bytes[i] >> 4) & 0xF, 16)).append(Character.forDigit(bytes[i] & 0xF, 16));
		String text = hex.toString().toUpperCase();
		// Masking the sign bit turns -1 into a huge limit, so the whole text is kept. Bytes {0x0A,
		// 0xFF} give "0AFF", or "0A" with limit 2.
		return (limit & 0x7fffffff) < text.length() ? text.substring(0, limit) : text;
	}

	@Override
	public Object getObject(int limit, int targetSQLType, int scale, BaseConnection connection, ErrorMessages errors) throws SQLException {
		return getBytes(limit, null, errors);
	}
}
