/*
 * Runs statements, prepared statements, result sets and batches through one driver connection,
 * opened once for the class against an SspStandIn server. Each test uses its own table (Q,
 * SCROLLED, LOBS, BATCHED), because all of them share the connection and the database behind it.
 * Values go in through setters and come back through getters and metadata. This checks type
 * conversions, nulls, scrolling over cached rows, long-column streams and partial batch failure
 * against known input.
 */
package com.solsario.sequelink.jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.ssp.SspStandIn;

/**
 * Statements, result sets and batches of a SequeLink connection, against the SSP stand-in.
 */
class SequeLinkStatementTest
{
	static SspStandIn standIn;
	/**
	 * Shared by every test and closed only in stop.
	 */
	static Connection con;

	@BeforeAll
	static void start() throws Exception
	{
		standIn = new SspStandIn(0, "sa", "secret", false);
		con = DriverManager.getConnection("jdbc:wm:sequelink://127.0.0.1:" + standIn.getPort(), "sa", "secret");
	}

	@AfterAll
	static void stop() throws Exception
	{
		con.close();
		standIn.close();
	}

	@Test
	void queryReadsEveryKindOfColumnWithItsDescription() throws Exception
	{
		Statement s = con.createStatement();
		// DDL has no rows to report, so its update count is 0.
		assertEquals(0, s.executeUpdate("CREATE TABLE Q (ID INT NOT NULL, AMOUNT DECIMAL(10,2), RATE DOUBLE, NAME VARCHAR(20), "
			+ "D DATE, T TIME, TS TIMESTAMP(6), B VARBINARY(8), N VARCHAR(5))"));
		PreparedStatement insert = con.prepareStatement("INSERT INTO Q VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");
		Timestamp ts = Timestamp.valueOf("2026-12-17 10:11:12.05");
		insert.setInt(1, 7);
		insert.setBigDecimal(2, new BigDecimal("-1234.50"));
		insert.setDouble(3, 0.25);
		insert.setString(4, "seven");
		insert.setDate(5, Date.valueOf("2026-02-03"));
		insert.setTime(6, Time.valueOf("04:05:06"));
		insert.setTimestamp(7, ts);
		insert.setBytes(8, new byte[] { 1, 2, (byte) 0xFF });
		// Column N gets SQL NULL so that getString and wasNull can be checked on it.
		insert.setNull(9, Types.VARCHAR);
		assertEquals(1, insert.executeUpdate());

		ResultSet rs = s.executeQuery("SELECT * FROM Q");
		ResultSetMetaData md = rs.getMetaData();
		assertEquals(9, md.getColumnCount());
		assertEquals("ID", md.getColumnName(1));
		assertEquals(Types.INTEGER, md.getColumnType(1));
		// ID was declared NOT NULL and reports columnNoNulls; AMOUNT was not and reports
		// columnNullable.
		assertEquals(ResultSetMetaData.columnNoNulls, md.isNullable(1));
		assertEquals(ResultSetMetaData.columnNullable, md.isNullable(2));
		assertEquals(10, md.getPrecision(2));
		assertEquals(2, md.getScale(2));
		assertEquals(Types.TIMESTAMP, md.getColumnType(7));
		assertTrue(rs.next());
		assertEquals(7, rs.getInt("ID"));
		// BigDecimal.equals also compares scale, so the value must come back as -1234.50 with
		// scale 2, not as -1234.5.
		assertEquals(new BigDecimal("-1234.50"), rs.getBigDecimal(2));
		assertEquals(0.25, rs.getDouble(3));
		assertEquals("seven", rs.getString(4));
		assertEquals(Date.valueOf("2026-02-03"), rs.getDate(5));
		assertEquals(Time.valueOf("04:05:06"), rs.getTime(6));
		assertEquals(ts, rs.getTimestamp(7));
		// The TIMESTAMP(6) column pads the fraction to six digits, so .05 reads as .050000.
		assertEquals("2026-12-17 10:11:12.050000", rs.getString(7));
		assertArrayEquals(new byte[] { 1, 2, (byte) 0xFF }, rs.getBytes(8));
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		// An INT of 7 also reads as a byte and a short, and 0.25 is exact in a float, so the
		// narrower getters return equal values.
		assertEquals(7, rs.getByte("ID"));
		assertEquals(7, rs.getShort("ID"));
		assertEquals(0.25f, rs.getFloat("RATE"));
		assertEquals(Date.valueOf("2026-02-03"), rs.getDate("D", calendar));
		assertEquals(Time.valueOf("04:05:06"), rs.getTime("T", calendar));
		assertEquals(ts, rs.getTimestamp("TS", calendar));
		// getAsciiStream gives the characters of NAME as bytes: five bytes for "seven".
		assertArrayEquals("seven".getBytes(), rs.getAsciiStream("NAME").readAllBytes());
		assertNull(rs.getString(9));
		// wasNull reports on the last getter called, which read the NULL in column 9.
		assertTrue(rs.wasNull());
		assertFalse(rs.next());
		rs.close();

		// An unknown table fails with state 42S02, and the message names the table.
		SQLException bad = assertThrows(SQLException.class, () -> s.executeQuery("SELECT * FROM MISSING"));
		assertEquals("42S02", bad.getSQLState());
		assertTrue(bad.getMessage().contains("MISSING"), bad.getMessage());
	}

	@Test
	void scrollInsensitiveResultSetMovesOverTheRowCache() throws Exception
	{
		Statement s = con.createStatement();
		s.executeUpdate("CREATE TABLE SCROLLED (N INT, NAME VARCHAR(10))");
		for (int i = 1; i <= 5; i++)
			s.executeUpdate("INSERT INTO SCROLLED VALUES (" + i + ", 'row" + i + "')");
		Statement scroll = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		// With a fetch size of 2, the five rows come over several fetches, yet the scroll moves
		// below can reach any row.
		scroll.setFetchSize(2);
		ResultSet rs = scroll.executeQuery("SELECT N, NAME FROM SCROLLED ORDER BY N");
		assertTrue(rs.next());
		assertTrue(rs.next());
		assertEquals(2, rs.getInt(1));
		// Trace: two calls to next reach row 2, last jumps to row 5, previous goes to row 4,
		// absolute(1) goes back to row 1, and relative(2) moves on to row 3.
		assertTrue(rs.last());
		assertEquals(5, rs.getRow());
		assertEquals("row5", rs.getString(2));
		assertTrue(rs.previous());
		assertEquals(4, rs.getInt(1));
		assertTrue(rs.absolute(1));
		assertEquals("row1", rs.getString("NAME"));
		assertTrue(rs.relative(2));
		assertEquals(3, rs.getInt(1));
		// There are only five rows, so absolute(6) returns false and leaves the cursor after the
		// last row.
		assertFalse(rs.absolute(6));
		assertTrue(rs.isAfterLast());
		rs.beforeFirst();
		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));
		rs.close();

		ResultSet forward = s.executeQuery("SELECT N FROM SCROLLED");
		// A statement made without a scroll type gives a forward-only result set, on which
		// absolute throws.
		assertThrows(SQLException.class, () -> forward.absolute(1));
		forward.close();
	}

	@Test
	void longColumnsAreReadWholeThroughTheirStreams() throws Exception
	{
		StringBuilder text = new StringBuilder();
		for (int i = 0; text.length() < 10000; i++)
			text.append("line ").append(i).append('\n');
		byte[] bytes = new byte[9000];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) i;
		Statement s = con.createStatement();
		s.executeUpdate("CREATE TABLE LOBS (ID INT, C CLOB, B BLOB)");
		PreparedStatement insert = con.prepareStatement("INSERT INTO LOBS VALUES (?, ?, ?)");
		insert.setInt(1, 1);
		insert.setString(2, text.toString());
		insert.setBytes(3, bytes);
		insert.executeUpdate();
		insert.setInt(1, 2);
		// Row 2 stores SQL NULL in both long columns.
		insert.setString(2, null);
		insert.setBytes(3, null);
		insert.executeUpdate();

		ResultSet rs = s.executeQuery("SELECT ID, C, B FROM LOBS ORDER BY ID");
		assertTrue(rs.next());
		StringBuilder read = new StringBuilder();
		try (Reader reader = rs.getCharacterStream(2))
		{
			// Reads one char at a time until read returns -1, so the whole text has to pass
			// through the stream.
			for (int c; (c = reader.read()) >= 0;)
				read.append((char) c);
		}
		assertEquals(text.toString(), read.toString());
		try (InputStream in = rs.getBinaryStream(3))
		{
			assertArrayEquals(bytes, in.readAllBytes());
		}
		assertTrue(rs.next());
		assertEquals(2, rs.getInt(1));
		assertNull(rs.getString(2));
		// A NULL long column gives a null stream, not an empty one.
		assertNull(rs.getBinaryStream(3));
		assertFalse(rs.next());
	}

	@Test
	void batchGivesEachCountOrTheCountsBeforeTheFailure() throws Exception
	{
		Statement s = con.createStatement();
		s.addBatch("CREATE TABLE BATCHED (N INT PRIMARY KEY)");
		s.addBatch("INSERT INTO BATCHED VALUES (1)");
		s.addBatch("INSERT INTO BATCHED SELECT X + 1 FROM SYSTEM_RANGE(1, 2)");
		// The counts trace as: CREATE gives 0, the single insert gives 1, and SYSTEM_RANGE(1, 2)
		// gives X values 1 and 2, which insert 2 and 3 for a count of 2.
		assertArrayEquals(new int[] { 0, 1, 2 }, s.executeBatch());
		s.addBatch("INSERT INTO BATCHED VALUES (4)");
		s.addBatch("INSERT INTO BATCHED VALUES (1)");
		s.addBatch("INSERT INTO BATCHED VALUES (5)");
		// Inserting 1 again breaks the primary key, so the batch stops there.
		BatchUpdateException e = assertThrows(BatchUpdateException.class, s::executeBatch);
		// Only the count for the insert of 4 comes back; the insert of 5 after the failure never
		// ran.
		assertArrayEquals(new int[] { 1 }, e.getUpdateCounts());
		assertEquals("23505", e.getSQLState());
		// in auto-commit what the failed batch ran is committed: another connection sees it
		try (Connection other = DriverManager.getConnection("jdbc:wm:sequelink://127.0.0.1:" + standIn.getPort(), "sa", "secret");
			ResultSet count = other.createStatement().executeQuery("SELECT COUNT(*) FROM BATCHED"))
		{
			assertTrue(count.next());
			// Rows 1 to 4 make 4; a fifth row would mean that the statement after the failure had
			// run.
			assertEquals(4, count.getInt(1));
		}
	}
}
