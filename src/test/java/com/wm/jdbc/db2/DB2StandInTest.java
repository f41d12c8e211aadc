package com.wm.jdbc.db2;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.drda.DrdaStandIn;

/**
 * The DB2 driver as a user runs it, through DriverManager, against the DRDA stand-in.
 */
class DB2StandInTest
{
    private static DrdaStandIn standIn;

    @BeforeAll
    static void start() throws Exception
    {
        standIn = new DrdaStandIn(0, "db2inst1", "secret", null, null);
    }

    @AfterAll
    static void stop() throws Exception
    {
        standIn.close();
    }

    static String url(DrdaStandIn server)
    {
        // Properties follow host and port after semicolons, the form the TLS test extends by
        // appending encryptionMethod.
        return "jdbc:wm:db2://127.0.0.1:" + server.getPort() + ";databaseName=TEST";
    }

    static Connection connect() throws SQLException
    {
        return DriverManager.getConnection(url(standIn), "db2inst1", "secret");
    }

    @Test
    void logsOnAndReportsTheServerOrFailsWithTheSecurityError() throws Exception
    {
        try (Connection c = connect())
        {
            assertEquals("QDB2/6000", c.getMetaData().getDatabaseProductName());
            assertEquals("SQL10050", c.getMetaData().getDatabaseProductVersion());
        }
        SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(url(standIn), "db2inst1", "wrong"));
        // A wrong password fails the logon with SQLSTATE 28000 and error code -30082.
        assertEquals("28000", e.getSQLState());
        assertEquals(-30082, e.getErrorCode());
    }

    @Test
    void logsOnOverTls() throws Exception
    {
        File dir = Files.createTempDirectory("drda").toFile();
        File keystore = new File(dir, "standin.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "standin",
            "-keyalg", "RSA", "-keystore", keystore.getPath(), "-storetype", "PKCS12", "-storepass", "changeit",
            "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        // The trust store system properties are set for the whole JVM so the client trusts that
        // certificate.
        System.setProperty("javax.net.ssl.trustStore", keystore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        try (DrdaStandIn secure = new DrdaStandIn(0, "db2inst1", "secret", keystore.getPath(), "changeit");
             Connection c = DriverManager.getConnection(url(secure) + ";encryptionMethod=SSL", "db2inst1", "secret"))
        {
            assertEquals("QDB2/6000", c.getMetaData().getDatabaseProductName());
        }
    }

    @Test
    void createsInsertsAndFetchesRowsOverSeveralBlocks() throws Exception
    {
        try (Connection c = connect(); Statement s = c.createStatement())
        {
            // A DDL statement reports 0 rows.
            assertEquals(0, s.executeUpdate("CREATE TABLE ITEMS (ID INTEGER, BIG BIGINT, AMOUNT DECIMAL(9,2), RATIO DOUBLE, "
                + "NAME VARCHAR(40), DAYS DATE, STAMP TIMESTAMP)"));
            // For i from 1 to 25: BIG is i times ten billion, beyond int range; AMOUNT is i.25;
            // RATIO is i/4; the day is i+3, written without a leading zero for i below 7, while
            // the date check below pads it with %02d.
            for (int i = 1; i <= 25; i++)
                assertEquals(1, s.executeUpdate("INSERT INTO ITEMS VALUES (" + i + ", " + (i * 10000000000L) + ", " + i + ".25, "
                    + (i / 4.0) + ", 'Zürich " + i + "', DATE '2024-02-" + (i + 3) + "', TIMESTAMP '2024-02-29 13:45:30.123456')"));
            // Row 26 sets only ID, so every other column is NULL.
            assertEquals(1, s.executeUpdate("INSERT INTO ITEMS (ID) VALUES (26)"));
            // Only the 25 named rows double their RATIO, to i/2; row 26 keeps NULL.
            assertEquals(25, s.executeUpdate("UPDATE ITEMS SET RATIO = RATIO * 2 WHERE NAME IS NOT NULL"));
            // A fetch size of 10 makes the 26 rows arrive in more than one block.
            s.setFetchSize(10);
            int count = 0;
            try (ResultSet rows = s.executeQuery("SELECT * FROM ITEMS ORDER BY ID"))
            {
                assertEquals("NAME", rows.getMetaData().getColumnName(5));
                while (rows.next())
                {
                    // Rows come ordered by ID, so the running count is the expected ID.
                    int id = ++count;
                    assertEquals(id, rows.getInt("ID"));
                    if (id == 26)
                    {
                        // A NULL BIGINT reads as 0 from getLong, and wasNull is what tells it
                        // apart from a real zero.
                        assertEquals(0L, rows.getLong(2));
                        assertTrue(rows.wasNull());
                        assertNull(rows.getString("NAME"));
                        assertNull(rows.getBigDecimal(3));
                        assertNull(rows.getTimestamp(7));
                        continue;
                    }
                    assertEquals(id * 10000000000L, rows.getLong(2));
                    assertEquals(new BigDecimal(id + ".25"), rows.getBigDecimal(3));
                    assertEquals(id / 2.0, rows.getDouble(4));
                    assertEquals("Zürich " + id, rows.getString(5));
                    assertEquals(java.sql.Date.valueOf("2024-02-" + String.format("%02d", id + 3)), rows.getDate(6));
                    assertEquals(java.sql.Timestamp.valueOf("2024-02-29 13:45:30.123456"), rows.getTimestamp("STAMP"));
                    assertFalse(rows.wasNull());
                }
            }
            assertEquals(26, count);
            try (ResultSet sum = s.executeQuery("SELECT SUM(RATIO), MAX(RATIO) + 0.25 FROM ITEMS"))
            {
                assertTrue(sum.next());
                // SUM of i/2 for i from 1 to 25 is 325/2 = 162.5, with row 26's NULL left out; MAX
                // is 12.5, plus 0.25 gives 12.75.
                assertEquals(162.5, sum.getDouble(1));
                assertEquals(12.75, sum.getDouble(2));
            }
        }
    }

    @Test
    void insertsWithParametersTwiceAndSelectsWithOne() throws Exception
    {
        try (Connection c = connect())
        {
            c.createStatement().executeUpdate("CREATE TABLE PARTS (NAME VARCHAR(20), QTY INTEGER, SERIAL BIGINT, PRICE DECIMAL(7,2), "
                + "WEIGHT DOUBLE, MADE DATE, SEEN TIMESTAMP, CODE VARBINARY(8), NOTE VARCHAR(10), AT TIME, BIN SMALLINT, GRADE REAL)");
            // Columns 11 and 12 get NULL in the SQL text, so only ten markers are bound.
            PreparedStatement insert = c.prepareStatement("INSERT INTO PARTS VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, NULL, NULL)");
            // Both rows go through the same prepared statement, rebinding every marker each time.
            for (int i = 1; i <= 2; i++)
            {
                insert.setString(1, "Bolt ü" + i);
                insert.setInt(2, 40 + i);
                insert.setLong(3, 9000000000L + i);
                insert.setBigDecimal(4, new BigDecimal("-12.3" + i));
                insert.setDouble(5, 0.5 * i);
                insert.setDate(6, java.sql.Date.valueOf("2024-03-0" + i));
                // The last fraction digit is i, so row 2's timestamp carries .000452 seconds, six
                // digits of precision.
                insert.setTimestamp(7, java.sql.Timestamp.valueOf("2024-03-01 10:20:30.00045" + i));
                // 0xFE has its high bit set, and must come back unchanged.
                insert.setBytes(8, new byte[] { 1, (byte) 0xFE, (byte) i });
                insert.setNull(9, java.sql.Types.VARCHAR);
                insert.setTime(10, java.sql.Time.valueOf("13:14:1" + i));
                assertEquals(1, insert.executeUpdate());
            }
            PreparedStatement select = c.prepareStatement("SELECT * FROM PARTS WHERE QTY = ?");
            // QTY is 40 + i, so 42 selects only the second row.
            select.setInt(1, 42);
            try (ResultSet rows = select.executeQuery())
            {
                assertTrue(rows.next());
                assertEquals("Bolt ü2", rows.getString(1));
                assertEquals(9000000002L, rows.getLong(3));
                assertEquals(new BigDecimal("-12.32"), rows.getBigDecimal(4));
                assertEquals(1.0, rows.getDouble(5));
                assertEquals(java.sql.Date.valueOf("2024-03-02"), rows.getDate(6));
                assertEquals(java.sql.Timestamp.valueOf("2024-03-01 10:20:30.000452"), rows.getTimestamp(7));
                assertArrayEquals(new byte[] { 1, (byte) 0xFE, 2 }, rows.getBytes(8));
                assertNull(rows.getString(9));
                assertEquals(java.sql.Time.valueOf("13:14:12"), rows.getTime(10));
                // Columns 10 to 12 are reported nullable, whether a marker filled them or the SQL
                // text set them NULL.
                for (int column = 10; column <= 12; column++)
                    assertEquals(java.sql.ResultSetMetaData.columnNullable, rows.getMetaData().isNullable(column));
                assertFalse(rows.next());
            }
        }
    }

    @Test
    void writesLobsFromStreamsAndReadsThemByLocator() throws Exception
    {
        StringBuilder text = new StringBuilder();
        // The text keeps growing until it holds at least 40000 characters, with non-ASCII letters
        // in it.
        while (text.length() < 40000)
            text.append("Grüße ").append(text.length()).append(' ');
        // 50001 bytes put the last byte at position 50001, which is fetched on its own below.
        byte[] bytes = new byte[50001];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) (i * 31);
        try (Connection c = connect())
        {
            c.createStatement().executeUpdate("CREATE TABLE DOCS (ID INTEGER, BODY CLOB, IMAGE BLOB)");
            PreparedStatement insert = c.prepareStatement("INSERT INTO DOCS VALUES (1, ?, ?)");
            insert.setCharacterStream(1, new java.io.StringReader(text.toString()), text.length());
            insert.setBinaryStream(2, new java.io.ByteArrayInputStream(bytes), bytes.length);
            assertEquals(1, insert.executeUpdate());
            try (ResultSet rows = c.createStatement().executeQuery("SELECT BODY, IMAGE FROM DOCS"))
            {
                assertTrue(rows.next());
                java.sql.Clob clob = rows.getClob(1);
                assertEquals(text.length(), clob.length());
                // Locator positions start at 1, so position 33001 is string index 33000.
                assertEquals(text.substring(33000, 33020), clob.getSubString(33001, 20));
                assertEquals(text.toString(), clob.getSubString(1, (int) clob.length()));
                java.sql.Blob blob = rows.getBlob(2);
                assertEquals(bytes.length, blob.length());
                // The one locator answers reads from the middle, the start and the very last byte,
                // then the whole value through getBytes.
                assertArrayEquals(java.util.Arrays.copyOfRange(bytes, 40000, 40100), blob.getBytes(40001, 100));
                assertArrayEquals(java.util.Arrays.copyOfRange(bytes, 0, 10), blob.getBytes(1, 10));
                assertEquals(bytes[50000], blob.getBytes(50001, 1)[0]);
                assertArrayEquals(bytes, rows.getBytes(2));
                // The clob locator is read again after the blob calls, at the start and at
                // position 40001.
                assertEquals(text.substring(0, 10), clob.getSubString(1, 10));
                assertEquals(text.substring(40000, 40005), clob.getSubString(40001, 5));
                assertEquals(text.toString(), rows.getString(1));
            }
            // NULL, empty and short LOB parameters; a string and bytes too long for VARCHAR and
            // VARBINARY go as CLOB and BLOB
            PreparedStatement more = c.prepareStatement("INSERT INTO DOCS VALUES (?, ?, ?)");
            more.setInt(1, 2);
            more.setNull(2, java.sql.Types.CLOB);
            more.setNull(3, java.sql.Types.BLOB);
            assertEquals(1, more.executeUpdate());
            more.setInt(1, 3);
            more.setCharacterStream(2, new java.io.StringReader(""), 0);
            more.setBinaryStream(3, new java.io.ByteArrayInputStream(new byte[0]), 0);
            // Zero-length streams store empty values, which come back as "" and zero bytes rather
            // than NULL.
            assertEquals(1, more.executeUpdate());
            more.setInt(1, 4);
            more.setCharacterStream(2, new java.io.StringReader("short"), 5);
            more.setBytes(3, bytes);
            assertEquals(1, more.executeUpdate());
            more.setInt(1, 5);
            more.setString(2, text.toString());
            more.setNull(3, java.sql.Types.BLOB);
            assertEquals(1, more.executeUpdate());
            try (ResultSet rows = c.createStatement().executeQuery("SELECT BODY, IMAGE FROM DOCS WHERE ID > 1 ORDER BY ID"))
            {
                assertTrue(rows.next());
                assertNull(rows.getString(1));
                assertNull(rows.getBytes(2));
                assertTrue(rows.next());
                assertEquals("", rows.getString(1));
                assertEquals(0, rows.getBytes(2).length);
                assertTrue(rows.next());
                assertEquals("short", rows.getString(1));
                assertArrayEquals(bytes, rows.getBytes(2));
                assertTrue(rows.next());
                assertEquals(text.toString(), rows.getString(1));
            }
            // a stream value read first at an offset, then at an earlier one
            com.wm.jdbc.db2base.BaseConnection base = (com.wm.jdbc.db2base.BaseConnection) c;
            com.wm.jdbc.db2.data.StreamData stream = new com.wm.jdbc.db2.data.StreamData(base);
            stream.setStream(new java.io.ByteArrayInputStream(bytes));
            byte[] piece = new byte[4];
            // Reading at offset 10 first and then at offset 2 makes the holder reach back to an
            // earlier point; the result must be bytes 2 to 5.
            assertEquals(4, stream.readBytes(10, piece, 0, 4));
            assertEquals(4, stream.readBytes(2, piece, 0, 4));
            assertArrayEquals(java.util.Arrays.copyOfRange(bytes, 2, 6), piece);
            // The character stream reader, given a CLOB reader, must answer the same backward read
            // with characters 2 to 5.
            com.wm.jdbc.db2.data.DB2DataCharacterStreamReader reader = new com.wm.jdbc.db2.data.DB2DataCharacterStreamReader(base, null);
            reader.setObject(java.sql.Types.CLOB, new java.io.StringReader(text.toString()));
            char[] chars = new char[4];
            assertEquals(4, reader.readChars(10, chars, 0, 4));
            assertEquals(4, reader.readChars(2, chars, 0, 4));
            assertEquals(text.substring(2, 6), new String(chars));
            com.wm.dd.jdbc.db2.data.InputStreamData ascii = new com.wm.dd.jdbc.db2.data.InputStreamData(base);
            // An ASCII byte stream set as LONGVARCHAR is read as characters, so offset 2 gives
            // "2345".
            ascii.setObject(java.sql.Types.LONGVARCHAR, new java.io.ByteArrayInputStream("0123456789abcdef".getBytes()));
            assertEquals(4, ascii.readChars(10, chars, 0, 4));
            assertEquals(4, ascii.readChars(2, chars, 0, 4));
            assertEquals("2345", new String(chars));
            // A 10-byte stream declared as 20 fails already when it is bound, before any execute.
            SQLException e = assertThrows(SQLException.class,
                () -> insert.setBinaryStream(2, new java.io.ByteArrayInputStream(bytes, 0, 10), 20));
            assertEquals("The stream did not hold the length it was declared with.", e.getMessage());
        }
    }

    @Test
    void rolledBackWorkIsGoneAndCommittedWorkStays() throws Exception
    {
        try (Connection c = connect(); Statement s = c.createStatement())
        {
            s.executeUpdate("CREATE TABLE LEDGER (ID INTEGER)");
            // With autocommit off, each change waits for commit or rollback.
            c.setAutoCommit(false);
            s.executeUpdate("INSERT INTO LEDGER VALUES (1)");
            c.rollback();
            s.executeUpdate("INSERT INTO LEDGER VALUES (2)");
            c.commit();
            s.executeUpdate("INSERT INTO LEDGER VALUES (3)");
            // Row 3 is not committed when the second connection reads and row 1 was rolled back,
            // so only row 2 is seen.
            try (Connection other = connect(); ResultSet rows = other.createStatement().executeQuery("SELECT ID FROM LEDGER"))
            {
                assertTrue(rows.next());
                assertEquals(2, rows.getInt(1));
                assertFalse(rows.next());
            }
        }
    }

    @Test
    void cancelEndsAQueryBeingReadAndTheConnectionGoesOn() throws Exception
    {
        try (Connection c = connect(); Statement s = c.createStatement())
        {
            // 100 rows read with fetch size 10 leave rows still unfetched when the cancel below
            // comes.
            s.executeUpdate("CREATE TABLE NUMBERS AS SELECT X FROM SYSTEM_RANGE(1, 100)");
            s.setFetchSize(10);
            // A cancel with nothing running ends nothing; the next query runs, and the connection
            // gets warning 7090.
            s.cancel();
            ResultSet rows = s.executeQuery("SELECT X FROM NUMBERS ORDER BY X");
            assertTrue(rows.next(), "a cancel with no query running ends none");
            assertEquals(7090, c.getWarnings().getErrorCode());
            // clearWarnings empties the chain, so getWarnings then returns null.
            c.clearWarnings();
            assertNull(c.getWarnings());
            // A cancel while the result set still has rows to fetch makes a later next fail with
            // SQLSTATE 57014 and code -952.
            s.cancel();
            SQLException e = assertThrows(SQLException.class, () -> {
                while (rows.next())
                    ;
            });
            assertEquals("57014", e.getSQLState());
            assertEquals(-952, e.getErrorCode());
            rows.close();
            // After the cancelled result closes, the same statement runs a new query and counts
            // all 100 rows.
            try (ResultSet count = s.executeQuery("SELECT COUNT(*) FROM NUMBERS"))
            {
                assertTrue(count.next());
                assertEquals(100, count.getInt(1));
            }
        }
    }

    @Test
    void aMissingTableFailsWithItsSqlcodeAndSqlstate() throws Exception
    {
        SQLException h2;
        try (Connection direct = standIn.database())
        {
            h2 = assertThrows(SQLException.class, () -> direct.createStatement().executeQuery("SELECT * FROM NOWHERE"));
        }
        try (Connection c = connect())
        {
            SQLException e = assertThrows(SQLException.class, () -> c.createStatement().executeQuery("SELECT * FROM NOWHERE"));
            // The driver reports the database's error code negated, with the same SQLSTATE, and
            // its message names the table.
            assertEquals(-h2.getErrorCode(), e.getErrorCode());
            assertEquals(h2.getSQLState(), e.getSQLState());
            assertTrue(e.getMessage().contains("NOWHERE"), e.getMessage());
            // CREATE reports 0 rows, so the sum 1 shows the connection ran a statement after the
            // error.
            assertEquals(1, c.createStatement().executeUpdate("CREATE TABLE AFTER_ERROR (ID INTEGER)") + 1);
        }
    }
}
