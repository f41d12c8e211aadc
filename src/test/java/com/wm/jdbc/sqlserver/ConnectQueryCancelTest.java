/*
 * Starts one TdsStandIn server for the whole class and loads the driver class, then uses the
 * driver only through the public JDBC API. Each test opens its own connection to that shared
 * server. The tests cover a login with the right and a wrong password, and one row holding a value
 * of every column type plus a row of nulls. They also cover a cancel sent from the test thread
 * while a second thread reads a long result. The server is closed once, after every test has run.
 */
package com.wm.jdbc.sqlserver;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.tds.TdsStandIn;

/**
 * The driver as a user starts it, against the TDS stand-in.
 */
class ConnectQueryCancelTest
{
    static TdsStandIn server;
    static String url;

    @BeforeAll
    static void start() throws Exception
    {
        server = new TdsStandIn(0, "sa", "secret");
        // The port in the URL comes from getPort, not from the 0 given to the constructor, and
        // databaseName is what getCatalog reports in the first test.
        url = "jdbc:wm:sqlserver://127.0.0.1:" + server.getPort() + ";databaseName=test";
        // Loading the class is what lets DriverManager hand these jdbc:wm:sqlserver URLs to this
        // driver.
        Class.forName("com.wm.jdbc.sqlserver.SQLServerDriver");
    }

    @AfterAll
    static void stop() throws IOException
    {
        server.close();
    }

    @Test
    void connectsToTheDatabaseAndAWrongPasswordFails() throws SQLException
    {
        try (Connection c = DriverManager.getConnection(url, "sa", "secret"))
        {
            assertEquals("test", c.getCatalog());
        }
        SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(url, "sa", "wrong"));
        // A refused login comes back from getConnection as an SQLException whose error code and
        // message are the server's number and text.
        assertEquals(18456, e.getErrorCode());
        assertEquals("Login failed for user 'sa'.", e.getMessage());
    }

    @Test
    void runsSqlAndReadsEveryColumnType() throws SQLException
    {
        try (Connection c = DriverManager.getConnection(url, "sa", "secret"); Statement s = c.createStatement())
        {
            assertEquals(0, s.executeUpdate("CREATE TABLE types(i INT, b BIGINT, bit BIT, f FLOAT, d DECIMAL(18,2), m MONEY,"
                + " dt DATE, tm TIME(7), dtm DATETIME, dt2 DATETIME2, dto DATETIMEOFFSET, nv NVARCHAR(20), nc NCHAR(4),"
                + " v VARCHAR_IGNORECASE(20), vb VARBINARY(10), g UNIQUEIDENTIFIER)"));
            // Two rows: the first gives each of the 16 columns a value and the second leaves every
            // one NULL, so each type is read both with data and as null.
            assertEquals(2, s.executeUpdate("INSERT INTO types VALUES (-7, 9000000000, 1, 2.5, -1234.56, 12.3456, DATE '2024-02-29',"
                + " TIME '13:14:15.1234567', TIMESTAMP '2024-01-02 03:04:05.123', TIMESTAMP '2024-01-02 03:04:05.1234567',"
                + " TIMESTAMP WITH TIME ZONE '2024-01-02 03:04:05.5+02:00', 'h\u00e9llo', 'ab', 'caf\u00e9', X'CAFE',"
                + " '01234567-89ab-cdef-0123-456789abcdef'),"
                + " (NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL)"));
            // NULLS LAST puts the row with i = -7 first, which the order of the checks below
            // relies on.
            ResultSet rs = s.executeQuery("SELECT * FROM types ORDER BY i NULLS LAST");
            ResultSetMetaData md = rs.getMetaData();
            assertEquals(16, md.getColumnCount());
            assertEquals("NV", md.getColumnName(12));
            assertEquals(Types.NVARCHAR, md.getColumnType(12));
            assertEquals(Types.DECIMAL, md.getColumnType(5));
            assertTrue(rs.next());
            // Names come back upper-case for unquoted identifiers (NV in the metadata), yet
            // lookups by "I" and by "m" both find their columns, so lookup by label ignores case.
            assertEquals(-7, rs.getInt("I"));
            assertEquals(9000000000L, rs.getLong(2));
            assertTrue(rs.getBoolean(3));
            assertEquals(2.5, rs.getDouble(4));
            assertEquals(new BigDecimal("-1234.56"), rs.getBigDecimal(5));
            assertEquals(new BigDecimal("12.3456"), rs.getBigDecimal("m"));
            assertEquals("2024-02-29", rs.getDate(7).toString());
            // Time.toString prints only hours, minutes and seconds, so the seven fractional digits
            // of TIME(7) go unchecked here.
            assertEquals("13:14:15", rs.getTime(8).toString());
            assertEquals(Timestamp.valueOf("2024-01-02 03:04:05.123"), rs.getTimestamp(9));
            // DATETIME2 keeps all seven fractional digits (123456700 nanoseconds), while column 9,
            // a DATETIME, is compared only to the millisecond.
            assertEquals(Timestamp.valueOf("2024-01-02 03:04:05.1234567"), rs.getTimestamp(10));
            // The offset column is read as text: the .5 second widens to seven digits and the
            // offset follows after a space.
            assertEquals("2024-01-02 03:04:05.5000000 +02:00", rs.getString(11));
            assertEquals("h\u00e9llo", rs.getString(12));
            assertEquals("ab  ", rs.getString(13));
            assertEquals("caf\u00e9", rs.getObject(14));
            assertArrayEquals(new byte[] { (byte) 0xCA, (byte) 0xFE }, rs.getBytes(15));
            assertEquals("01234567-89AB-CDEF-0123-456789ABCDEF", rs.getString(16));
            assertFalse(rs.wasNull());
            assertTrue(rs.next());
            for (int i = 1; i <= 16; i++)
            {
                assertNull(rs.getObject(i), "column " + i);
                assertTrue(rs.wasNull());
            }
            // getInt on a NULL column gives 0, as JDBC requires, which is why wasNull is checked
            // for each column above.
            assertEquals(0, rs.getInt(1));
            assertFalse(rs.next());

            assertEquals(1, s.executeUpdate("UPDATE types SET i = 1 WHERE i IS NULL"));
            // The failed query leaves the statement usable, since the DROP below runs on the same
            // statement.
            SQLException e = assertThrows(SQLException.class, () -> s.executeQuery("SELECT nope FROM types"));
            assertTrue(e.getMessage().contains("NOPE"), e.getMessage());
            assertNotEquals(0, e.getErrorCode());
            assertFalse(s.execute("DROP TABLE types"));
        }
    }

    @Test
    void cancelEndsARunningQueryAndTheConnectionStaysUsable() throws Exception
    {
        try (Connection c = DriverManager.getConnection(url, "sa", "secret"))
        {
            Statement s = c.createStatement();
            ResultSet rs = s.executeQuery("SELECT X FROM SYSTEM_RANGE(1, 3000000)");
            CountDownLatch reading = new CountDownLatch(1);
            CountDownLatch canceled = new CountDownLatch(1);
            // The value the reader returns tells how its read ended: the row count if next() ran
            // out, the error code negated if next() threw, and 0 if its wait was interrupted. The
            // -6208 expected below therefore means next() threw error 6208.
            CompletableFuture<Integer> reader = CompletableFuture.supplyAsync(() -> {
                int rows = 0;
                try
                {
                    while (rs.next())
                    {
                        // After row 1 the reader signals the test and then waits up to 10 seconds
                        // for the cancel, so the cancel always lands while nearly all of the
                        // 3,000,000 rows are still unread.
                        if (++rows == 1)
                        {
                            reading.countDown();
                            canceled.await(10, TimeUnit.SECONDS);
                        }
                    }
                    return rows;
                }
                catch (SQLException e)
                {
                    return -e.getErrorCode();
                }
                catch (InterruptedException e)
                {
                    return 0;
                }
            });
            assertTrue(reading.await(10, TimeUnit.SECONDS));
            s.cancel();
            canceled.countDown();
            assertEquals(-6208, reader.get(30, TimeUnit.SECONDS));
            // A new statement on the same connection must get its own result, 42, rather than rows
            // left over from the canceled query.
            ResultSet again = c.createStatement().executeQuery("SELECT 41 + 1");
            assertTrue(again.next());
            assertEquals(42, again.getInt(1));
        }
    }
}
