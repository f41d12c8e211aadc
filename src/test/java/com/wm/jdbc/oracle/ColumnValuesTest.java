/*
 * Writes one row of column values with a PacketWriter, reads it back through PacketReader into the
 * driver's value accessors, and checks what their getters return. The constructor links a base
 * connection and the impl connection to each other. It gives them the error messages and the UTF-8
 * and UTF-16BE converters before any accessor is built. column builds fixed metadata for an
 * accessor and value writes raw bytes. read unmarshals the accessors in the order passed and then
 * requires the row to be used up, so each test's writes must line up with the accessors it reads.
 */
package com.wm.jdbc.oracle;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.dd.jdbc.oracle.net8.PacketReader;
import com.wm.dd.jdbc.oracle.net8.PacketWriter;
import com.wm.dd.oracleutil.CharsetConverter;
import com.wm.driver.jdbc.oraclebase.BaseConnection;
import com.wm.driver.jdbc.oraclebase.BaseMessages;
import com.wm.driver.jdbc.oraclebase.DataDescriptor;
import com.wm.driver.jdbc.oraclebase.ErrorMessages;
import com.wm.driver.jdbc.oraclebase.Value;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * Values read from a row that a PacketWriter wrote, as the server sends them.
 */
class ColumnValuesTest {

	OracleImplConnection connection = new OracleImplConnection();
	ErrorMessages errors = new ErrorMessages(new BaseMessages(), false);
	CharsetConverter utf8 = new CharsetConverter("UTF-8");
	CharsetConverter utf16 = new CharsetConverter("UTF-16BE");
	/**
	 * Starts empty in each test, since JUnit creates a new instance of the class for every test
	 * method.
	 */
	PacketWriter row = new PacketWriter(utf8);

	ColumnValuesTest() {
		// The two connections are linked both ways before the messages and converters are set on
		// them.
		connection.baseConnection = new BaseConnection();
		connection.baseConnection.implConnection = connection;
		connection.baseConnection.messages = errors;
		connection.databaseConverter = utf8;
		connection.nationalConverter = utf16;
	}

	/**
	 * The anonymous descriptor returns the given values whatever it is asked; the row count is
	 * always 1, and the charset comes back regardless of the properties passed.
	 */
	static DataDescriptor column(int sqlType, int precision, int scale, int maxLength, CharsetConverter charset) {
		return new DataDescriptor() {
			public int getSqlType() { return sqlType; }
			public int getPrecision() { return precision; }
			public int getScale() { return scale; }
			public int getSize() { return maxLength; }
			public int getRowCount() { return 1; }
			public int getMaxLength() { return maxLength; }
			public CharsetConverter getCharset(Properties properties) { return charset; }
		};
	}

	/**
	 * Each int is narrowed to a byte, so 0xFF is written as -1.
	 */
	void value(int... bytes) {
		byte[] b = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++)
			b[i] = (byte) bytes[i];
		row.writeBytes(b, 0, b.length);
	}

	/**
	 * Reads each value in turn from what was written.
	 */
	void read(DataAccessor... values) throws Exception {
		// The reader uses the same two converters as the writer and the connection.
		PacketReader reader = new PacketReader(new ByteArrayInputStream(row.toByteArray()), utf8, utf16);
		for (DataAccessor v : values) {
			v.setHandler(ProtocolStep.noOp);
			v.unmarshal(reader);
		}
		// Any byte left after the last accessor means the writes and the accessors are out of
		// step, and the test fails.
		assertThrows(Exception.class, reader::readByte, "the row holds more than was read");
	}

	@Test
	void eachColumnKindDecodesToTheGetters() throws Exception {
		// The writes follow the order of the read call below: date, timestamp, date-time, the two
		// intervals, the row id over six writes, the two strings, raw bytes, the float, the short
		// and four numbers.
		value(120, 124, 3, 5, 14, 46, 31);
		// The two timestamp values repeat the date's seven bytes and add four more; the getters
		// below show that extra part as the fraction .123456789.
		value(120, 124, 3, 5, 14, 46, 31, 0x07, 0x5B, 0xCD, 0x15);
		value(120, 124, 3, 5, 14, 46, 31, 0x07, 0x5B, 0xCD, 0x15);
		value(0x80, 0, 0, 2, 63);
		value(0x80, 0, 0, 1, 72, 60, 60, 0x9D, 0xCD, 0x65, 0);
		// The row id is written as byte, int and short, then those three again; its getString
		// gives the eighteen-character text checked below.
		row.writeByte((byte) 1);
		row.writeInt(1);
		row.writeShort((short) 2);
		row.writeByte((byte) 0);
		row.writeInt(3);
		row.writeShort((short) 4);
		row.writeString("h\u00e9llo 42");
		// Written in UTF-16 to match the converter of the NVARCHAR column.
		row.writeString("\u65e5\u672c", utf16);
		value(1, 2, 0xFF);
		value(0xBF, 0xC0, 0, 0);
		value(1, 2);
		value(0xC3, 0x02, 0x18, 0x2E);
		value(0x3E, 89, 51, 102);
		value(0x80);
		value(0xC0, 11);

		DateAccessor date = new DateAccessor(connection, column(Types.DATE, 0, 0, 7, null));
		TimestampValue timestamp = new TimestampValue(connection, column(Types.TIMESTAMP, 29, 9, 11, null));
		OracleDateTime dateTime = new OracleDateTime(connection, column(Types.TIMESTAMP, 26, 6, 11, null));
		IntervalYmAccessor yearsMonths = new IntervalYmAccessor(connection, column(Types.VARCHAR, 2, 0, 5, null));
		IntervalDsAccessor daysSeconds = new IntervalDsAccessor(connection, column(Types.VARCHAR, 2, 6, 11, null));
		RowIdValue rowId = new RowIdValue(connection, null);
		VarcharValue varchar = new VarcharValue(connection, column(Types.VARCHAR, 0, 0, 40, utf8));
		VarcharValue nvarchar = new VarcharValue(connection, column(Types.NVARCHAR, 0, 0, 40, utf16));
		BytesValue raw = new BytesValue(connection, column(Types.VARBINARY, 0, 0, 10, null));
		FloatColumn binaryFloat = new FloatColumn(connection, null);
		ShortColumn shortValue = new ShortColumn(connection, null);
		NumberValue integer = new NumberValue(connection);
		NumberValue negative = new NumberValue(connection);
		NumberValue zero = new NumberValue(connection);
		NumberValue fraction = new NumberValue(connection);
		read(date, timestamp, dateTime, yearsMonths, daysSeconds, rowId, varchar, nvarchar, raw, binaryFloat, shortValue,
			integer, negative, zero, fraction);

		// A DATE column's getString gives the timestamp text with a .0 fraction, and getObject for
		// Types.DATE keeps only the date part.
		assertEquals(Timestamp.valueOf("2024-03-05 13:45:30"), date.getTimestamp(-1, errors));
		assertEquals("2024-03-05 13:45:30.0", date.getString(-1, errors));
		assertEquals(java.sql.Date.valueOf("2024-03-05"), date.getObject(-1, Types.DATE, 0, null, errors));
		// With scale 9, all nine fraction digits appear in both the Timestamp and the text.
		assertEquals(Timestamp.valueOf("2024-03-05 13:45:30.123456789"), timestamp.getTimestamp(-1, errors));
		assertEquals("2024-03-05 13:45:30.123456789", timestamp.getString(-1, errors));
		// Scale 6 on this column cuts the text to six fraction digits, while getTimestamp keeps
		// all nine.
		assertEquals("2024-03-05 13:45:30.123456", dateTime.getString(-1, errors));
		assertEquals(Timestamp.valueOf("2024-03-05 13:45:30.123456789"), dateTime.getTimestamp(-1, errors));
		assertEquals("+02-3", yearsMonths.getString(-1, errors));
		// getInt gives the interval in months: 2 years and 3 months is 2 * 12 + 3 = 27.
		assertEquals(27, yearsMonths.getInt(errors));
		assertEquals("+01 12:0:0.500000", daysSeconds.getString(-1, errors));
		// getDouble gives days, here 1 + 43200.5 / 86400, about 1.5000058.
		assertEquals(1 + (12 * 3600 + 0.5) / 86400, daysSeconds.getDouble(errors), 1e-12);
		assertEquals("AAAAABAACAAAAADAAE", rowId.getString(-1, errors));
		assertEquals("h\u00e9llo 42", varchar.getString(-1, errors));
		// A limit of 3 cuts the string to its first three characters.
		assertEquals("h\u00e9l", varchar.getString(3, errors));
		assertEquals("\u65e5\u672c", nvarchar.getString(-1, errors));
		assertArrayEquals(new byte[] { 1, 2, -1 }, raw.getBytes(-1, null, errors));
		// getString on raw bytes gives upper-case hex, two digits for each byte.
		assertEquals("0102FF", raw.getString(-1, errors));
		assertEquals(1.5f, binaryFloat.getFloat(errors));
		assertEquals(258, shortValue.getShort(errors));
		assertEquals(12345, integer.getInt(errors));
		assertEquals(new BigDecimal("-12.5"), negative.getBigDecimal(errors));
		assertEquals(0, zero.getInt(errors));
		assertEquals("0.1", fraction.getString(-1, errors));
		// A round trip through the number encoding. BigDecimal.equals also compares scale, so
		// 0.0001 and -3.14159 must keep theirs, and the 28-digit value must lose no digits.
		for (String n : new String[] { "7", "-7", "100", "-1000", "0.0001", "123456789012345678901234567.5", "-3.14159" })
			assertEquals(new BigDecimal(n), NumberValue.toBigDecimal(NumberValue.toBytes(new BigDecimal(n)), NumberValue.toBytes(new BigDecimal(n)).length), n);
	}

	@Test
	void aNullOfEachKindIsNull() throws Exception {
		// NullValue reads nothing from the row.
		for (int i = 0; i < 12; i++)
			row.writeByte((byte) 0);
		// The same accessor kinds as the test above, plus a NullValue at the end.
		DataAccessor[] values = { new DateAccessor(connection, column(Types.DATE, 0, 0, 7, null)),
			new TimestampValue(connection, column(Types.TIMESTAMP, 29, 9, 11, null)),
			new OracleDateTime(connection, column(Types.TIMESTAMP, 26, 6, 11, null)),
			new IntervalYmAccessor(connection, column(Types.VARCHAR, 2, 0, 5, null)),
			new IntervalDsAccessor(connection, column(Types.VARCHAR, 2, 6, 11, null)), new RowIdValue(connection, null),
			new VarcharValue(connection, column(Types.VARCHAR, 0, 0, 40, utf8)),
			new VarcharValue(connection, column(Types.NVARCHAR, 0, 0, 40, utf16)),
			new BytesValue(connection, column(Types.VARBINARY, 0, 0, 10, null)), new FloatColumn(connection, null),
			new ShortColumn(connection, null), new NumberValue(connection), new NullValue(connection) };
		read(values);
		for (DataAccessor v : values) {
			Value value = (Value) v;
			// The class name labels whichever accessor fails.
			assertTrue(value.isNull, value.getClass().getSimpleName());
			assertNull(value.getString(-1, errors), value.getClass().getSimpleName());
		}
		// A null number reads as 0 through getInt, while a null date gives a null Timestamp.
		assertEquals(0, ((Value) values[11]).getInt(errors));
		assertNull(((Value) values[0]).getTimestamp(-1, errors));
	}

	@Test
	void valuesThatCannotConvertFailWithTheirMessage() throws Exception {
		// Three values that convert badly and a valid date, written in the order they are read
		// below.
		row.writeString("abc");
		value(0xCB, 2);
		value(0x8B, 0xEB, 0xC2, 0, 60);
		value(120, 124, 3, 5, 14, 46, 31);
		VarcharValue letters = new VarcharValue(connection, column(Types.VARCHAR, 0, 0, 40, utf8));
		NumberValue huge = new NumberValue(connection);
		IntervalYmAccessor years = new IntervalYmAccessor(connection, column(Types.VARCHAR, 9, 0, 5, null));
		DateAccessor date = new DateAccessor(connection, column(Types.DATE, 0, 0, 7, null));
		read(letters, huge, years, date);

		// Text that is not a number fails the numeric getters with 6024.
		assertEquals(6024, assertThrows(SQLException.class, () -> letters.getInt(errors)).getErrorCode());
		assertEquals(6024, assertThrows(SQLException.class, () -> letters.getBigDecimal(errors)).getErrorCode());
		// The number is too large for an int, which gives 6104, yet it reads fully as a
		// BigDecimal, 10 to the 20th.
		assertEquals(6104, assertThrows(SQLException.class, () -> huge.getInt(errors)).getErrorCode());
		assertEquals(new BigDecimal("100000000000000000000"), huge.getBigDecimal(errors));
		// The interval's total, 2400000000, fits a long but exceeds the int maximum of 2147483647,
		// so getInt fails with 6104.
		assertEquals(2400000000L, years.getLong(errors));
		assertEquals(6104, assertThrows(SQLException.class, () -> years.getInt(errors)).getErrorCode());
		// A date has no int form, so getInt fails with 6024.
		assertEquals(6024, assertThrows(SQLException.class, () -> date.getInt(errors)).getErrorCode());
	}
}
