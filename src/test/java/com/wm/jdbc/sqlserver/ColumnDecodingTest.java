/*
 * Decodes column values from raw server answers built with TdsBytes and checks what each BaseData
 * getter returns. answer turns the bytes into a TdsRequest, lets a test change settings on the
 * SQLServerImplConnection, and moves to the first result and row, leaving request and errors in
 * fields; column then reads one value from that row. Each test declares its columns and then
 * writes the row bytes in the same order, so values must follow the order of the col() calls.
 * Typed getters take the ErrorHandler, while getObject shows the default mapping.
 */
package com.wm.jdbc.sqlserver;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.dd.jdbc.sqlserver.SQLServerImplConnection;
import com.wm.dd.jdbc.sqlserver.tds.TdsBytes;
import com.wm.dd.jdbc.sqlserver.tds.TdsRequest;
import com.wm.dd.jdbc.sqlserverbase.BaseData;
import com.wm.dd.jdbc.sqlserverbase.ErrorHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

/**
 * Each column type decoded from the bytes a server sends, through the data the connection creates
 * for it.
 */
class ColumnDecodingTest
{
    /**
     * Collation bytes for the "ru" column, whose value the test encodes in windows-1251.
     */
    static final int[] CYRILLIC = { 0x19, 0x04, 0xD0, 0x00, 0x00 };

    /**
     * Set by each answer call and read by column and the assertions, so a second answer in one
     * test replaces both.
     */
    TdsRequest request;
    ErrorHandler errors;

    /**
     * Reads the columns of the answer and its first row.
     */
    void answer(TdsBytes bytes, Consumer<SQLServerImplConnection> settings) throws SQLException
    {
        request = bytes.request();
        // The settings run before the first result is read, so a flag such as mapTimeType is
        // already in place when values decode.
        settings.accept((SQLServerImplConnection) request.context.connection.implConnection);
        errors = request.context.exceptionFactory;
        // Both steps must succeed, so an answer with no result or no row fails here rather than in
        // a getter.
        assertTrue(request.nextResult(request.warnings));
        assertTrue(request.nextRow(request.warnings));
    }

    void answer(TdsBytes bytes) throws SQLException
    {
        answer(bytes, impl -> { });
    }

    BaseData column(int i) throws SQLException
    {
        // Reads column i of the current row, numbered from 1; streamValue is the BaseData whose
        // getters the tests check.
        return request.readColumn(i, 20).streamValue;
    }

    static int days(int year, int month, int day, int fromYear)
    {
        // Counts days from January 1 of fromYear, e.g. days(2024, 1, 2, 1900) is 124 × 365 + 30
        // leap days + 1 = 45291.
        return (int) (LocalDate.of(year, month, day).toEpochDay() - LocalDate.of(fromYear, 1, 1).toEpochDay());
    }

    static String text(Reader reader) throws IOException
    {
        StringBuilder s = new StringBuilder();
        // Reads one char at a time until -1, so the whole stream is drained.
        for (int c = reader.read(); c != -1; c = reader.read())
            s.append((char) c);
        return s.toString();
    }

    @Test
    void integersAndBit() throws SQLException
    {
        // The row values follow the twelve columns in order; the variable-length ones carry a
        // length byte before the value, such as b(1, 7) for n1 and b(0) for the null nnull.
        answer(new TdsBytes().columns(12)
            .col().b(0x30).name("tiny").col().b(0x34).name("small").col().b(0x38).name("int").col().b(0x7F).name("big")
            .col().b(0x26, 1).name("n1").col().b(0x26, 2).name("n2").col().b(0x26, 4).name("n4").col().b(0x26, 8).name("n8")
            .col().b(0x26, 4).name("nnull").col().b(0x32).name("bit").col().b(0x68, 1).name("bitn").col().b(0x68, 1).name("bitnull")
            .b(0xD1).b(200).s(-5).i(123456).l(1L << 40)
            .b(1, 7).b(2).s(-300).b(4).i(-70000).b(8).l(-(1L << 40))
            .b(0).b(1).b(1, 0).b(0)
            .done(0x10, 1));
        // 200 comes back only if the byte is read unsigned; a signed read would give -56.
        assertEquals(200, column(1).getInt(errors));
        assertEquals(Integer.valueOf(200), column(1).getObject());
        assertEquals(-5, column(2).getShort(errors));
        assertEquals(123456L, column(3).getLong(errors));
        assertEquals(1L << 40, column(4).getLong(errors));
        assertEquals(Long.valueOf(1L << 40), column(4).getObject());
        assertEquals(7, column(5).getByte(errors));
        // A limit of -1 returns the whole text, while a positive limit truncates, as getString(3,
        // ...) does in charAndVarcharWithACollation.
        assertEquals("-300", column(6).getString(-1, errors));
        assertEquals(-70000, column(7).getInt(errors));
        assertEquals(BigDecimal.valueOf(-(1L << 40)), column(8).getBigDecimal(errors));
        BaseData nullInt = column(9);
        assertTrue(nullInt.isNull());
        assertNull(nullInt.getObject());
        // A null integer reads as 0, and isNull tells it apart from a stored 0.
        assertEquals(0, nullInt.getInt(errors));
        assertEquals(Boolean.TRUE, column(10).getObject());
        assertFalse(column(11).getBoolean(errors));
        assertTrue(column(12).isNull());
    }

    @Test
    void moneyAndSmallMoney() throws SQLException
    {
        long money = 12345678912L;
        // money goes out as its high 32 bits then its low 32 bits, and each value counts
        // ten-thousandths, so 12345678912 reads as 1234567.8912 and -123456 as -12.3456.
        answer(new TdsBytes().columns(5)
            .col().b(0x3C).name("money").col().b(0x7A).name("small").col().b(0x6E, 8).name("moneyn")
            .col().b(0x6E, 4).name("smalln").col().b(0x6E, 8).name("null")
            .b(0xD1).i((int) (money >> 32)).i((int) money).i(-123456)
            .b(8).i((int) (-money >> 32)).i((int) -money).b(4).i(50000).b(0)
            .done(0x10, 1));
        assertEquals(new BigDecimal("1234567.8912"), column(1).getBigDecimal(errors));
        assertEquals("-12.3456", column(2).getString(-1, errors));
        assertEquals(-1234567.8912, column(3).getDouble(errors), 1e-9);
        // The scale of 4 is kept, so 50000 gives 5.0000, which BigDecimal.equals accepts only at
        // that scale.
        assertEquals(new BigDecimal("5.0000"), column(4).getObject());
        assertNull(column(5).getBigDecimal(errors));
    }

    @Test
    void realAndFloat() throws SQLException
    {
        answer(new TdsBytes().columns(5)
            .col().b(0x3B).name("real").col().b(0x3E).name("float").col().b(0x6D, 4).name("realn")
            .col().b(0x6D, 8).name("floatn").col().b(0x6D, 8).name("null")
            .b(0xD1).i(Float.floatToIntBits(1.5f)).l(Double.doubleToLongBits(-2.25))
            .b(4).i(Float.floatToIntBits(0.25f)).b(8).l(Double.doubleToLongBits(1e100)).b(0)
            .done(0x10, 1));
        assertEquals(1.5f, column(1).getFloat(errors));
        assertEquals(Double.valueOf(-2.25), column(2).getObject());
        assertEquals(Float.valueOf(0.25f), column(3).getObject());
        assertEquals(1e100, column(4).getDouble(errors));
        assertTrue(column(5).isNull());
    }

    @Test
    void decimalAndNumeric() throws SQLException
    {
        // toByteArray is big-endian, so the loop reverses it into the low end of a 16-byte
        // little-endian buffer; the 30-digit value needs 13 bytes, leaving the top three zero.
        byte[] magnitude = new BigInteger("123456789012345678901234567890").toByteArray();
        byte[] littleEndian = new byte[16];
        for (int i = 0; i < magnitude.length; i++)
            littleEndian[i] = magnitude[magnitude.length - 1 - i];
        // Each value starts with its length and a sign byte, 0 for negative and 1 for positive:
        // 1234567 at scale 2 reads as -12345.67, and the 16-byte value at scale 10 as
        // 12345678901234567890.1234567890.
        answer(new TdsBytes().columns(3)
            .col().b(0x6A, 9, 18, 2).name("dec").col().b(0x6C, 17, 38, 10).name("num").col().b(0x6A, 5, 9, 0).name("null")
            .b(0xD1).b(9, 0).l(1234567).b(17, 1).raw(littleEndian).b(0)
            .done(0x10, 1));
        assertEquals(new BigDecimal("-12345.67"), column(1).getBigDecimal(errors));
        assertEquals("-12345.67", column(1).getString(-1, errors));
        assertEquals(new BigDecimal("12345678901234567890.1234567890"), column(2).getObject());
        assertEquals("12345678901234567890.1234567890", column(2).getString(-1, errors));
        assertTrue(column(3).isNull());
    }

    @Test
    void date() throws SQLException
    {
        // Days since 0001-01-01 go out as three little-endian bytes, and the leap day shows the
        // count converts exactly.
        int d = days(2024, 2, 29, 1);
        answer(new TdsBytes().columns(2).col().b(0x28).name("d").col().b(0x28).name("null")
            .b(0xD1).b(3, d, d >> 8, d >> 16).b(0).done(0x10, 1));
        assertEquals(java.sql.Date.valueOf("2024-02-29"), column(1).getObject());
        assertEquals("2024-02-29", column(1).getDate(91, errors).toString());
        assertNull(column(2).getDate(91, errors));
    }

    @Test
    void time() throws SQLException
    {
        // Time at scale 7 counts 100 ns units: 13:14:15 is 47655 s, giving 476551234567, sent as
        // four low bytes and one high byte.
        long units = (13 * 3600 + 14 * 60 + 15) * 10000000L + 1234567;
        TdsBytes bytes = new TdsBytes().columns(1).col().b(0x29, 7).name("t")
            .b(0xD1).b(5).i((int) units).b((int) (units >> 32)).done(0x10, 1);
        answer(bytes);
        // The default mapping to java.sql.Time drops the fraction .1234567.
        assertEquals(java.sql.Time.valueOf("13:14:15"), column(1).getObject());
        assertEquals("13:14:15", column(1).getTime(92, errors).toString());
        // With mapTimeType false the same bytes give the text with all seven fractional digits.
        answer(bytes, impl -> impl.mapTimeType = false);
        assertEquals("13:14:15.1234567", column(1).getObject());
    }

    @Test
    void datetime() throws SQLException
    {
        int d = days(2024, 1, 2, 1900);
        // The time counts three-hundredths of a second: 3:04:05 is 11045 s or 3313500 ticks, and
        // 37 more are 0.1233 s, read as .123.
        int ticks = (3 * 3600 + 4 * 60 + 5) * 300 + 37;
        // The 4-byte form sends days and minutes as two shorts; 45291 exceeds a signed short, so
        // the days must be read unsigned, and 3 × 60 + 4 = 184 minutes is 03:04.
        answer(new TdsBytes().columns(3).col().b(0x3D).name("dt").col().b(0x6F, 8).name("dtn").col().b(0x6F, 4).name("small")
            .b(0xD1).i(d).i(ticks).b(8).i(d).i(ticks).b(4).s(d).s(3 * 60 + 4).done(0x10, 1));
        assertEquals(Timestamp.valueOf("2024-01-02 03:04:05.123"), column(1).getObject());
        assertEquals("2024-01-02 03:04:05.123", column(1).getString(-1, errors));
        assertEquals(Timestamp.valueOf("2024-01-02 03:04:05.123"), column(2).getTimestamp(93, errors));
        assertEquals(Timestamp.valueOf("2024-01-02 03:04:00"), column(3).getTimestamp(93, errors), "DATETIMN of 4 bytes");
        // getDate with a null Calendar keeps only the date part of the datetime.
        assertEquals(java.sql.Date.valueOf("2024-01-02"), column(1).getDate(91, null, errors));
    }

    @Test
    void smalldatetime() throws SQLException
    {
        int d = days(2024, 1, 2, 1900);
        // 23 × 60 + 59 = 1439 minutes is 23:59, with seconds always 0.
        answer(new TdsBytes().columns(1).col().b(0x3A).name("sdt").b(0xD1).s(d).s(23 * 60 + 59).done(0x10, 1));
        assertEquals(Timestamp.valueOf("2024-01-02 23:59:00"), column(1).getObject());
        assertEquals("23:59:00", column(1).getTime(92, null, errors).toString());
    }

    @Test
    void datetime2() throws SQLException
    {
        int d = days(2024, 1, 2, 1);
        // At scale 3 the time counts milliseconds in 4 bytes, 11045678 here, followed by 3 date
        // bytes, 7 in all.
        int units = (3 * 3600 + 4 * 60 + 5) * 1000 + 678;
        answer(new TdsBytes().columns(1).col().b(0x2A, 3).name("dt2")
            .b(0xD1).b(7).i(units).b(d, d >> 8, d >> 16).done(0x10, 1));
        assertEquals(Timestamp.valueOf("2024-01-02 03:04:05.678"), column(1).getObject());
        assertEquals("2024-01-02 03:04:05.678", column(1).getString(-1, errors));
    }

    @Test
    void datetimeoffset() throws SQLException
    {
        int d = days(2024, 1, 2, 1);
        long units = (3 * 3600 + 4 * 60 + 5) * 10000000L + 1234567;
        // The 10 bytes are 5 of time, 3 of date and 2 of offset in minutes, 120 being +02:00; the
        // time is read as UTC, so the text shows 05:04:05 with the offset, while a UTC Calendar
        // gives back 03:04:05.1234567Z.
        answer(new TdsBytes().columns(1).col().b(0x2B, 7).name("dto")
            .b(0xD1).b(10).i((int) units).b((int) (units >> 32)).b(d, d >> 8, d >> 16).s(120).done(0x10, 1));
        assertEquals("2024-01-02 05:04:05.1234567 +02:00", column(1).getObject());
        Timestamp utc = column(1).getTimestamp(93, Calendar.getInstance(TimeZone.getTimeZone("UTC")), errors);
        assertEquals(java.time.Instant.parse("2024-01-02T03:04:05.1234567Z"), utc.toInstant());
    }

    @Test
    void charAndVarcharWithACollation() throws SQLException
    {
        byte[] latin = "café!".getBytes(Charset.forName("windows-1252"));
        byte[] cyrillic = "привет".getBytes(Charset.forName("windows-1251"));
        // Each value has a two-byte length before it and 0xFFFF marks null; the fixed column of 6
        // pads "ab" with four spaces.
        answer(new TdsBytes().columns(4)
            .col().b(0xA7).s(50).b(TdsBytes.LATIN1).name("v").col().b(0xA7).s(50).b(CYRILLIC).name("ru")
            .col().b(0xAF).s(6).b(TdsBytes.LATIN1).name("c").col().b(0xA7).s(50).b(TdsBytes.LATIN1).name("null")
            .b(0xD1).s(latin.length).raw(latin).s(cyrillic.length).raw(cyrillic).s(2).raw("ab".getBytes()).s(0xFFFF)
            .done(0x10, 1));
        assertEquals("café!", column(1).getString(-1, errors));
        // A limit of 3 cuts "café!" to its first three characters.
        assertEquals("caf", column(1).getString(3, errors));
        assertEquals("привет", column(2).getObject());
        assertEquals("ab    ", column(3).getString(-1, errors));
        assertNull(column(4).getString(-1, errors));
    }

    @Test
    void ncharAndNvarchar() throws SQLException
    {
        // Lengths count UTF-16 bytes: 14 is the 7 characters of "héllo ☃", and the 8-byte fixed
        // column holds 4 characters, so "ab" gains two spaces.
        answer(new TdsBytes().columns(3)
            .col().b(0xE7).s(100).b(TdsBytes.LATIN1).name("nv").col().b(0xEF).s(8).b(TdsBytes.LATIN1).name("nc")
            .col().b(0xE7).s(100).b(TdsBytes.LATIN1).name("null")
            .b(0xD1).s(14).utf16("héllo ☃").s(4).utf16("ab").s(0xFFFF)
            .done(0x10, 1));
        assertEquals("héllo ☃", column(1).getObject());
        assertEquals("ab  ", column(2).getString(-1, errors));
        assertTrue(column(3).isNull());
    }

    @Test
    void binaryAndVarbinary() throws SQLException
    {
        // The 4-byte fixed binary pads the two bytes sent with zeros; getString renders bytes as
        // uppercase hex, and getBytes with 2 keeps the first two.
        answer(new TdsBytes().columns(3)
            .col().b(0xAD).s(4).name("b").col().b(0xA5).s(10).name("vb").col().b(0xA5).s(10).name("null")
            .b(0xD1).s(2).b(1, 2).s(3).b(0xCA, 0xFE, 0x01).s(0xFFFF)
            .done(0x10, 1));
        assertArrayEquals(new byte[] { 1, 2, 0, 0 }, (byte[]) column(1).getObject());
        assertEquals("CAFE01", column(2).getString(-1, errors));
        assertArrayEquals(new byte[] { (byte) 0xCA, (byte) 0xFE }, column(2).getBytes(2, null, errors));
        assertNull(column(3).getBytes(-1, null, errors));
    }

    @Test
    void uniqueidentifier() throws SQLException
    {
        TdsBytes bytes = new TdsBytes().columns(1).col().b(0x24, 16).name("g").b(0xD1).b(16);
        for (int i = 0; i < 16; i++)
            bytes.b(i);
        answer(bytes.done(0x10, 1));
        // The bytes 0 to 15 read back with the first three groups reversed and the last two in
        // order.
        assertEquals("03020100-0504-0706-0809-0A0B0C0D0E0F", column(1).getObject());
        assertEquals(16, column(1).getBytes(-1, null, errors).length);
    }

    @Test
    void textImageAndMaxTypesAsStreams() throws SQLException, IOException
    {
        TdsBytes bytes = new TdsBytes().columns(6)
            .col().b(0xA7).s(0xFFFF).b(TdsBytes.LATIN1).name("vmax")
            .col().b(0xE7).s(0xFFFF).b(TdsBytes.LATIN1).name("nvmax")
            .col().b(0xA5).s(0xFFFF).name("vbmax")
            .col().b(0x23).i(Integer.MAX_VALUE).b(TdsBytes.LATIN1).b(1).usvarchar("t").name("text")
            .col().b(0x63).i(Integer.MAX_VALUE).b(TdsBytes.LATIN1).b(1).usvarchar("t").name("ntext")
            .col().b(0x22).i(Integer.MAX_VALUE).b(1).usvarchar("t").name("image");
        for (int row = 0; row < 2; row++)
        {
            // The max-type columns send chunks, each with a four-byte length and ended by a zero
            // length, so "abc" and "dé" join to "abcdé" and 10 bytes of UTF-16 give "naïve"; text,
            // ntext and image each send a byte 16 and 24 zero bytes before a four-byte length and
            // the data.
            bytes.b(0xD1).l(-2).i(3).raw("abc".getBytes()).i(2).raw("dé".getBytes(Charset.forName("windows-1252"))).i(0)
                .l(10).i(10).utf16("naïve").i(0)
                .l(4).i(4).b(9, 8, 7, 6).i(0)
                .b(16).raw(new byte[16]).raw(new byte[8]).i(4).raw("text".getBytes())
                .b(16).raw(new byte[16]).raw(new byte[8]).i(6).utf16("ñtx")
                .b(16).raw(new byte[16]).raw(new byte[8]).i(2).b(0xFF, 0);
        }
        answer(bytes.done(0x10, 2));
        // The first row reads each column with its extent from this array and the second row with
        // 0, and both rows must give the same values.
        int[] extents = { 20, 20, 19, 20, 20, 19 };
        for (int row = 0; row < 2; row++)
        {
            BaseData[] values = new BaseData[6];
            for (int i = 0; i < 6; i++)
                values[i] = request.readColumn(i + 1, row == 0 ? extents[i] : 0).streamValue;
            assertEquals("abcdé", text(values[0].getCharacterStream(-1, null, errors)), "row " + row);
            assertEquals("naïve", text(values[1].getCharacterStream(-1, null, errors)));
            InputStream binary = values[2].getBinaryStream(-1, null, errors);
            assertArrayEquals(new byte[] { 9, 8, 7, 6 }, binary.readAllBytes());
            assertEquals("text", values[3].getString(-1, errors));
            assertEquals("ñtx", text(values[4].getCharacterStream(-1, null, errors)));
            assertArrayEquals(new byte[] { (byte) 0xFF, 0 }, values[5].getBytes(-1, null, errors));
            // Two identical rows were sent, so nextRow succeeds after row 0 and reports false
            // after row 1.
            assertEquals(row == 0, request.nextRow(request.warnings));
        }
    }

    @Test
    void sqlVariant() throws SQLException
    {
        // Each variant starts with a four-byte total length: 6 is two type bytes plus the
        // four-byte 42, and 0 gives a null value.
        answer(new TdsBytes().columns(3)
            .col().b(0x62).i(8016).name("v1").col().b(0x62).i(8016).name("v2").col().b(0x62).i(8016).name("v3")
            .b(0xD1).i(6).b(0x38, 0).i(42)
            .i(13).b(0xE7, 7).b(TdsBytes.LATIN1).s(20).utf16("hi")
            .i(0)
            .done(0x10, 1));
        assertEquals(Integer.valueOf(42), column(1).getObject());
        // The int variant also converts to long through getLong.
        assertEquals(42L, column(1).getLong(errors));
        assertEquals("hi", column(2).getString(-1, errors));
        assertTrue(column(3).isNull());
    }
}
