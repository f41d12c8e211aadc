/*
 * Checks how the connection's type classes decode single column values. The column helper wraps
 * the given bytes as one object inside a DSS and sends it through an echoing socket set up once
 * for the class. It reads the header back and lets the type for the FD:OCA code build a data
 * holder that reads the row bytes, then demands that no byte is left over. The tests call getters
 * on the result for numbers, dates, times, text in several encodings, binary, ROWID, XML and
 * inline LOBs, and for values that fail to convert.
 */
package com.wm.jdbc.db2.drda;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.nio.charset.Charset;
import java.sql.SQLException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.drda.datatypes.DrdaDataType;
import com.wm.jdbc.db2base.BaseData;
import com.wm.jdbc.db2base.ExceptionFactory;

/**
 * Column values as a QRYDTA row carries them, decoded by the type classes the connection's
 * factory gives for each FD:OCA code (odd codes are nullable and lead with a null indicator).
 */
class ColumnTypesTest
{
    private static ServerSocket echo;
    private static DrdaConnection conn;
    private static ExceptionFactory ef;

    @BeforeAll
    static void connect() throws Exception
    {
        // The echo server serves a single connection, which every test in this class shares.
        echo = new ServerSocket(0);
        conn = DrdaFramingTest.echoConnection(echo);
        ef = conn.exceptionFactory;
    }

    @AfterAll
    static void close() throws Exception
    {
        echo.close();
    }

    /** Reads one column of the given FD:OCA code, length, precision and scale from the bytes. */
    static BaseData column(int code, int length, int precision, int scale, byte[] bytes) throws Exception
    {
        DssBuffer out = new DssBuffer(conn, conn.ccsid500Converter);
        int dss = out.beginRequest((short) 0, (short) 3, 1);
        int obj = out.beginObject((short) 0x241B);
        out.writeBytes(bytes);
        out.finishObject(obj);
        out.writeChainedLength(dss);
        out.flush();
        DrdaStream in = conn.newBufferedStream();
        in.readFirstChunk();
        assertEquals(0x241B, in.readDssHeader());
        // initIndicators sets length, precision and scale on the descriptor before readValue
        // builds the holder that reads the row.
        DrdaDataType type = conn.getDataType(code);
        ColumnDescriptor cd = new ColumnDescriptor(type);
        type.initIndicators(cd, length, precision, scale, 0);
        DB2Data data = type.readValue(cd);
        data.readRowData(null, in, cd);
        // No bytes left proves the decoder took exactly its value's bytes, neither fewer nor more.
        assertEquals(0, in.remaining(), "bytes left after code " + code);
        return (BaseData) data;
    }

    static byte[] bytes(int... values)
    {
        byte[] b = new byte[values.length];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) values[i];
        return b;
    }

    /** A two-byte length, then the text in the charset. */
    static byte[] text(String value, String charset)
    {
        byte[] t = value.getBytes(Charset.forName(charset));
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // The length goes high byte first, so six bytes of text give 0x00 then 0x06.
        b.write(t.length >> 8);
        b.write(t.length);
        b.writeBytes(t);
        return b.toByteArray();
    }

    static byte[] nullable(byte[] value)
    {
        // The new array starts with a zero byte, the indicator for a present value, then the
        // value.
        byte[] b = new byte[value.length + 1];
        System.arraycopy(value, 0, b, 1, value.length);
        return b;
    }

    @Test
    void numbersDecodeToTheirGetters() throws Exception
    {
        // Two bytes 0xFF, 0xFE read big-endian as a signed short give -2.
        assertEquals(-2, column(4, 2, 0, 0, bytes(0xFF, 0xFE)).getShort(ef));
        assertEquals(305419896, column(2, 4, 0, 0, bytes(0x12, 0x34, 0x56, 0x78)).getInt(ef));
        // A 1 in the third of eight big-endian bytes is 2 to the 40th.
        assertEquals(1L << 40, column(22, 8, 0, 0, bytes(0, 0, 1, 0, 0, 0, 0, 0)).getLong(ef));
        assertEquals(1.5f, column(12, 4, 0, 0, bytes(0x3F, 0xC0, 0, 0)).getFloat(ef));
        assertEquals(-2.25, column(10, 8, 0, 0, bytes(0xC0, 0x02, 0, 0, 0, 0, 0, 0)).getDouble(ef));
        // Precision 5 and scale 2 put two of the five digits after the point.
        assertEquals(new BigDecimal("-123.45"), column(14, 0, 5, 2, bytes(0x12, 0x34, 0x5D)).getBigDecimal(ef));
        assertEquals(new BigDecimal("123.45"), column(16, 0, 5, 2, bytes(0xF1, 0xF2, 0xF3, 0xF4, 0xC5)).getBigDecimal(ef));
        assertEquals(new BigDecimal("1.5"), column(186, 8, 0, 0, bytes(0x22, 0x34, 0, 0, 0, 0, 0, 0x15)).getBigDecimal(ef));
        // Nullable code 3 reads the four bytes after the zero indicator and renders 42 as text.
        assertEquals("42", column(3, 4, 0, 0, nullable(bytes(0, 0, 0, 42))).getString(-1, ef));
        // A single 0xFF indicator stands for NULL, with no value bytes after it.
        BaseData missing = column(3, 4, 0, 0, bytes(0xFF));
        assertTrue(missing.isNull());
        // a DECFLOAT NaN goes out in the type's 16 bytes, as a number does
        DssBuffer out = new DssBuffer(conn, conn.ccsid500Converter);
        DrdaDataType decfloat = conn.getDataType(186);
        decfloat.writeDouble(null, out, new ColumnDescriptor(decfloat), Double.NaN);
        assertEquals(16, out.position);
        assertEquals(0x7C, out.buffer[0]);
    }

    @Test
    void datesTimesAndTextDecodeToTheirGetters() throws Exception
    {
        // Dates, times and timestamps arrive as CCSID 500 text; times use dots between fields and
        // the timestamp joins date and time with a hyphen.
        assertEquals(java.sql.Date.valueOf("2024-02-29"), column(32, 10, 0, 0, "2024-02-29".getBytes("Cp500")).getDate(0, ef));
        assertEquals(java.sql.Time.valueOf("13:45:30"), column(34, 8, 0, 0, "13.45.30".getBytes("Cp500")).getTime(0, ef));
        assertEquals(java.sql.Timestamp.valueOf("2024-02-29 13:45:30.123456"),
                column(36, 26, 0, 0, "2024-02-29-13.45.30.123456".getBytes("Cp500")).getTimestamp(ef));
        // A fixed-length string keeps its trailing space.
        assertEquals("ABC ", column(48, 4, 0, 0, "ABC ".getBytes("Cp500")).getString(-1, ef));
        assertEquals("Zürich", column(50, 32, 0, 0, text("Zürich", "Cp500")).getString(-1, ef));
        // "中 " is three UTF-8 bytes plus one space, matching the length 4.
        assertEquals("中 ", column(60, 4, 0, 0, "中 ".getBytes("UTF-8")).getString(-1, ef));
        assertEquals("Grüße 中", column(62, 32, 0, 0, text("Grüße 中", "UTF-8")).getString(-1, ef));
        // For code 54 the length 2 counts characters: two characters take four UTF-16 bytes.
        assertEquals("中文", column(54, 2, 0, 0, "中文".getBytes("UTF-16BE")).getString(-1, ef));
        // The leading count 3 is followed by six bytes, so this varying form also counts two-byte
        // characters.
        assertEquals("中文字", column(56, 32, 0, 0, bytes(0, 3, 0x4E, 0x2D, 0x65, 0x87, 0x5B, 0x57)).getString(-1, ef));
        assertArrayEquals(bytes(1, 2, 0xFF), column(38, 3, 0, 0, bytes(1, 2, 0xFF)).getBytes(-1, null, ef));
        // Varying binary reads its two-byte length, 2, and then that many bytes.
        assertArrayEquals(bytes(9, 8), column(40, 32, 0, 0, bytes(0, 2, 9, 8)).getBytes(-1, null, ef));
        // Code 51 with a 0xFF indicator is NULL and consumes only that byte.
        assertTrue(column(51, 32, 0, 0, bytes(0xFF)).isNull());
    }

    @Test
    void rowidXmlAndInlineLobsDecodeToTheirGetters() throws Exception
    {
        assertArrayEquals(bytes(0xA1, 0xB2), column(30, 40, 0, 0, bytes(0, 2, 0xA1, 0xB2)).getBytes(-1, null, ef));
        // The inline BLOB is built as a first byte of 1, eight length bytes whose last is 3, then
        // the three data bytes; getBlob positions start at 1.
        byte[] blob = column(200, 32777, 0, 0, bytes(1, 0, 0, 0, 0, 0, 0, 0, 3, 7, 8, 9)).getBlob(null, ef).getBytes(1, 3);
        assertArrayEquals(bytes(7, 8, 9), blob);
        byte[] clob = "Zürich".getBytes("Cp500");
        // The CLOB and XML rows use the same layout, with the Cp500 byte count in the last length
        // byte, which is enough since the text is short.
        byte[] row = new byte[9 + clob.length];
        row[0] = 1;
        row[8] = (byte) clob.length;
        System.arraycopy(clob, 0, row, 9, clob.length);
        assertEquals("Zürich", column(202, 32777, 0, 0, row).getString(-1, ef));
        byte[] xml = "<a>ü</a>".getBytes("Cp500");
        row = new byte[9 + xml.length];
        row[0] = 1;
        row[8] = (byte) xml.length;
        System.arraycopy(xml, 0, row, 9, xml.length);
        assertEquals("<a>ü</a>", column(198, 32777, 0, 0, row).getString(-1, ef));
    }

    @Test
    void valuesThatCannotConvertFailWithTheirMessages() throws Exception
    {
        // "12a" is not a number, so getInt fails with the conversion message.
        BaseData text = column(50, 32, 0, 0, text("12a", "Cp500"));
        SQLException e = assertThrows(SQLException.class, () -> text.getInt(ef));
        assertEquals("The value cannot be converted to the requested type.", e.getMessage());
        // Surrounding spaces are accepted: " 12 " reads as 12.
        assertEquals(12, column(50, 32, 0, 0, text(" 12 ", "Cp500")).getInt(ef));
        // 0x00010000 is 65536, beyond a short, yet it fits a long.
        BaseData big = column(2, 4, 0, 0, bytes(0, 1, 0, 0));
        e = assertThrows(SQLException.class, () -> big.getShort(ef));
        assertEquals("The value is out of the range of the requested type.", e.getMessage());
        assertEquals(65536L, big.getLong(ef));
        // A date asked for as an int fails with error code 6024.
        e = assertThrows(SQLException.class, () -> column(32, 10, 0, 0, "2024-02-29".getBytes("Cp500")).getInt(ef));
        assertEquals(6024, e.getErrorCode());
    }
}
