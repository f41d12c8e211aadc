/*
 * Holds a NUMBER column value as its raw bytes in data and dataLength. unmarshal fills them from a
 * row reply, unmarshalBytes from an object image, and writeData skips them. Every getter decodes
 * the bytes again through toBigDecimal, since nothing is cached. The narrower integer getters go
 * through getLong and check their own range. toBytes is the reverse encoding, used by setInt and
 * by the connection's number binds.
 */
package com.wm.jdbc.oracle;

import com.wm.dd.jdbc.oracle.net8.DataStream;
import com.wm.dd.jdbc.oracle.net8.ExtendedPacketReader;
import com.wm.dd.jdbc.oracle.net8.PacketReader;
import com.wm.driver.jdbc.oraclebase.BaseConnection;
import com.wm.driver.jdbc.oraclebase.ByteArrayAccessor;
import com.wm.driver.jdbc.oraclebase.ErrorMessages;
import com.wm.driver.jdbc.oraclebase.Value;
import com.wm.dd.oracleutil.NetException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;

/**
 * NUMBER: an exponent byte and up to 20 base-100 digits. Zero is the single byte 0x80. A positive
 * number has exponent byte 0xC1 plus its base-100 exponent and digits stored plus one; a negative
 * one has 0x3E minus the exponent, digits stored as 101 minus the digit, and a trailing 102 when
 * it has fewer than 20 digits.
 */
public class NumberValue extends ByteArrayAccessor implements DataAccessor {

	private static String footprint = "$Revision: #1 $";

	ProtocolStep handler;

	/**
	 * A null value keeps a negative dataLength from readChunkedBytes, so the copy length is
	 * clamped at zero.
	 */
	public NumberValue(NumberValue from) {
		super(from.context, from.typeCode, from.data.length);
		dataLength = from.dataLength;
		System.arraycopy(from.data, 0, data, 0, Math.max(dataLength, 0));
		isNull = from.isNull;
	}

	public NumberValue(OracleImplConnection connection) {
		// The 22-byte buffer fits the longest encoding: exponent byte, 20 digits and the negative
		// terminator.
		super(connection.baseConnection, 153, 22);
	}

	public void setHandler(ProtocolStep handler) {
		this.handler = handler;
	}

	public void unmarshal(PacketReader reader) throws NetException, SQLException {
		dataLength = reader.readChunkedBytes(data, 0, data.length);
		// The handler reads whatever follows this value on the wire, before the null flag is set
		// from the length.
		handler.execute(reader);
		isNull = dataLength < 0;
	}

	public void unmarshalBytes(DataStream stream, int length) throws NetException, SQLException {
		stream.readBytes(data, 0, length);
		dataLength = length;
		// A zero length counts as null here, while unmarshal treats only a negative length as
		// null.
		isNull = length <= 0;
	}

	public void writeData(ExtendedPacketReader reader) throws NetException, SQLException {
		reader.skipChunk();
		handler.execute(reader);
	}

	public void reset() {
	}

	@Override
	public void setInt(int value) {
		byte[] bytes = toBytes(BigDecimal.valueOf(value));
		System.arraycopy(bytes, 0, data, 0, bytes.length);
		dataLength = bytes.length;
		isNull = false;
	}

	@Override
	public Value duplicate() {
		return new NumberValue(this);
	}

	public static BigDecimal toBigDecimal(byte[] bytes, int length) {
		int first = bytes[0] & 0xFF;
		if (first == 0x80)
			return BigDecimal.ZERO;
		boolean positive = (first & 0x80) != 0;
		// The exponent counts base-100 places. For 0xC2 it is 1, so 123.45 is stored as C2 02 18
		// 2E (digits 01 23 45).
		int exponent = positive ? first - 0xC1 : 0x3E - first;
		int end = length;
		// Negative values drop the 102 terminator before summing digits. For example, 3E 60 66
		// leaves the single digit 101-96=5.
		if (!positive && (bytes[end - 1] & 0xFF) == 102)
			end--;
		BigInteger digits = BigInteger.ZERO;
		BigInteger hundred = BigInteger.valueOf(100);
		for (int i = 1; i < end; i++) {
			int digit = positive ? (bytes[i] & 0xFF) - 1 : 101 - (bytes[i] & 0xFF);
			digits = digits.multiply(hundred).add(BigInteger.valueOf(digit));
		}
		// The scale puts the point after exponent+1 digit pairs. For 123.45: digits 12345 with
		// scale 2*(4-2-1)=2.
		BigDecimal value = new BigDecimal(digits, 2 * (end - 2 - exponent));
		value = (positive ? value : value.negate()).stripTrailingZeros();
		// A negative scale remains after stripping zeros from a value like 100 (1E+2), and is
		// reset to plain form here.
		return value.scale() < 0 ? value.setScale(0) : value;
	}

	/**
	 * The bytes of a value, rounded to 38 significant digits.
	 */
	public static byte[] toBytes(BigDecimal value) {
		if (value.signum() == 0)
			return new byte[] { (byte) 0x80 };
		boolean positive = value.signum() > 0;
		BigDecimal magnitude = value.abs().round(new java.math.MathContext(38)).stripTrailingZeros();
		// Align the unscaled digits on base-100 pairs: an even scale.
		BigInteger unscaled = magnitude.unscaledValue();
		int scale = magnitude.scale();
		// An odd scale would split a base-100 pair. For 1.5, unscaled 15 at scale 1 becomes 150 at
		// scale 2, giving "0150", exponent 0 and bytes C1 02 33.
		if ((scale & 1) != 0) {
			unscaled = unscaled.multiply(BigInteger.TEN);
			scale++;
		}
		String decimal = unscaled.toString();
		if ((decimal.length() & 1) != 0)
			decimal = "0" + decimal;
		int pairs = decimal.length() / 2;
		// For 123.45 the digits "012345" give 3 pairs, and the exponent is 3-1-2/2=1.
		int exponent = pairs - 1 - scale / 2;
		while (pairs > 1 && decimal.endsWith("00")) {
			decimal = decimal.substring(0, decimal.length() - 2);
			pairs--;
		}
		boolean terminator = !positive && pairs < 20;
		byte[] bytes = new byte[1 + pairs + (terminator ? 1 : 0)];
		bytes[0] = (byte) (positive ? 0xC1 + exponent : 0x3E - exponent);
		for (int i = 0; i < pairs; i++) {
			int digit = Integer.parseInt(decimal.substring(2 * i, 2 * i + 2));
			bytes[1 + i] = (byte) (positive ? digit + 1 : 101 - digit);
		}
		if (terminator)
			bytes[bytes.length - 1] = (byte) 102;
		return bytes;
	}

	@Override
	public BigDecimal getBigDecimal(ErrorMessages errors) {
		return isNull ? null : toBigDecimal(data, dataLength);
	}

	@Override
	public String getString(int length, ErrorMessages errors) {
		if (isNull)
			return null;
		String text = toBigDecimal(data, dataLength).toPlainString();
		// Masking the sign bit makes a negative length so large that the text is never cut.
		return (length & 0x7fffffff) < text.length() ? text.substring(0, length) : text;
	}

	@Override
	public boolean getBoolean(ErrorMessages errors) {
		return !isNull && toBigDecimal(data, dataLength).signum() != 0;
	}

	@Override
	public long getLong(ErrorMessages errors) throws SQLException {
		if (isNull)
			return 0;
		BigDecimal value = toBigDecimal(data, dataLength);
		// The range check runs on the full decimal before longValue, which would otherwise wrap
		// out-of-range values. Inside the range, any fraction is simply dropped.
		if (value.compareTo(BigDecimal.valueOf(Long.MIN_VALUE)) < 0 || value.compareTo(BigDecimal.valueOf(Long.MAX_VALUE)) > 0)
			throw errors.createException(6104);
		return value.longValue();
	}

	@Override
	public int getInt(ErrorMessages errors) throws SQLException {
		long value = getLong(errors);
		// A cast that changes the value means it does not fit. For example, 70000 as a short
		// becomes 4464, so the getter throws.
		if (value != (int) value)
			throw errors.createException(6104);
		return (int) value;
	}

	@Override
	public short getShort(ErrorMessages errors) throws SQLException {
		long value = getLong(errors);
		if (value != (short) value)
			throw errors.createException(6104);
		return (short) value;
	}

	@Override
	public byte getByte(ErrorMessages errors) throws SQLException {
		long value = getLong(errors);
		if (value != (byte) value)
			throw errors.createException(6104);
		return (byte) value;
	}

	@Override
	public double getDouble(ErrorMessages errors) {
		return isNull ? 0 : toBigDecimal(data, dataLength).doubleValue();
	}

	@Override
	public float getFloat(ErrorMessages errors) {
		return isNull ? 0 : toBigDecimal(data, dataLength).floatValue();
	}

	@Override
	public Object getObject(int length, int targetSQLType, int scale, BaseConnection connection, ErrorMessages errors) {
		return getBigDecimal(errors);
	}
}
