package com.wm.jdbc.oracle;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.net8.Net8StandIn;

/**
 * Statements with parameters, calls with out parameters and scrollable results, against the
 * Net8 stand-in.
 */
public class BindsCallsScrollTest {

	static Net8StandIn standIn;
	static String url;

	@BeforeAll
	static void start() throws Exception {
		standIn = new Net8StandIn(0, "scott", "tiger");
		url = "jdbc:wm:oracle://127.0.0.1:" + standIn.getPort();
		// Loads the driver class before any connection is requested through DriverManager.
		Class.forName("com.wm.jdbc.oracle.OracleDriver");
	}

	@AfterAll
	static void stop() throws Exception {
		standIn.close();
	}

	/**
	 * Target of the TWICE alias created in the call test, which names it by this class's name and
	 * the method name.
	 */
	public static int twice(int n) {
		return 2 * n;
	}

	@Test
	void parametersOfEachKindInsertUpdateAndDelete() throws Exception {
		try (Connection c = DriverManager.getConnection(url, "scott", "tiger"); Statement s = c.createStatement()) {
			s.executeUpdate("CREATE TABLE binds (id NUMBER(10), name VARCHAR2(40), amount NUMBER(12,2), born DATE, seen TIMESTAMP(6), data RAW(8))");
			try (PreparedStatement insert = c.prepareStatement("INSERT INTO binds VALUES (?, ?, ?, ?, ?, ?)")) {
				insert.setInt(1, 1);
				// Non-ASCII text checks character conversion on the way in and back out.
				insert.setString(2, "\u00e9t\u00e9");
				insert.setBigDecimal(3, new BigDecimal("-12.5"));
				insert.setDate(4, Date.valueOf("2024-03-05"));
				insert.setTimestamp(5, Timestamp.valueOf("2024-03-05 13:45:30.123456"));
				insert.setBytes(6, new byte[] { 1, (byte) 0xFE });
				assertEquals(1, insert.executeUpdate());
				insert.setInt(1, 2);
				insert.setString(2, "two");
				// The second row binds a typed null for each nullable column.
				insert.setNull(3, Types.NUMERIC);
				insert.setNull(4, Types.DATE);
				insert.setNull(5, Types.TIMESTAMP);
				insert.setNull(6, Types.VARBINARY);
				assertEquals(1, insert.executeUpdate());
			}
			try (PreparedStatement update = c.prepareStatement("UPDATE binds SET amount = ? WHERE id >= ?")) {
				update.setDouble(1, 7.25);
				update.setLong(2, 1);
				// id >= 1 matches both rows, so the count is 2 and row 1's amount changes from
				// -12.5 to 7.25.
				assertEquals(2, update.executeUpdate());
			}
			try (PreparedStatement delete = c.prepareStatement("DELETE FROM binds WHERE name = ?")) {
				delete.setString(1, "two");
				// Removing row 2 leaves only row 1 for the select below.
				assertEquals(1, delete.executeUpdate());
			}
			try (PreparedStatement select = c.prepareStatement("SELECT name, amount, born, seen, data FROM binds WHERE id = ?")) {
				select.setInt(1, 1);
				try (ResultSet rs = select.executeQuery()) {
					assertTrue(rs.next());
					assertEquals("\u00e9t\u00e9", rs.getString(1));
					assertEquals(new BigDecimal("7.25"), rs.getBigDecimal(2));
					assertEquals(Date.valueOf("2024-03-05"), rs.getDate(3));
					// All six fraction digits survive the TIMESTAMP(6) column.
					assertEquals(Timestamp.valueOf("2024-03-05 13:45:30.123456"), rs.getTimestamp(4));
					assertArrayEquals(new byte[] { 1, (byte) 0xFE }, rs.getBytes(5));
					assertFalse(rs.next());
				}
			}
		}
	}

	@Test
	void aCallReturnsTheFunctionsResultAsItsOutParameter() throws Exception {
		try (Connection c = DriverManager.getConnection(url, "scott", "tiger"); Statement s = c.createStatement()) {
			s.execute("CREATE ALIAS IF NOT EXISTS TWICE FOR \"" + getClass().getName() + ".twice\"");
			// In the call escape, parameter 1 is the function's return value and parameter 2 its
			// argument, so 21 gives 42.
			try (CallableStatement call = c.prepareCall("{? = call TWICE(?)}")) {
				call.registerOutParameter(1, Types.INTEGER);
				call.setInt(2, 21);
				call.execute();
				assertEquals(42, call.getInt(1));
				assertEquals("42", call.getString(1));
				assertFalse(call.wasNull());
			}
		}
	}

	@Test
	void aScrollableResultMovesOverSpooledRowsAsAForwardReadGivesThem() throws Exception {
		try (Connection c = DriverManager.getConnection(url, "scott", "tiger"); Statement s = c.createStatement()) {
			s.executeUpdate("CREATE TABLE scroll (id NUMBER(4), name VARCHAR2(10), seen TIMESTAMP(3))");
			for (int i = 1; i <= 12; i++)
				s.executeUpdate("INSERT INTO scroll VALUES (" + i + ", 'row" + i + "', TIMESTAMP '2024-01-01 00:00:0" + (i % 10) + ".5')");
			java.util.List<String> forward = new java.util.ArrayList<>();
			try (ResultSet rs = s.executeQuery("SELECT * FROM scroll ORDER BY id")) {
				while (rs.next())
					forward.add(rs.getInt(1) + rs.getString(2) + rs.getTimestamp(3));
				// A default statement gives a forward-only result, so previous fails.
				assertThrows(java.sql.SQLException.class, rs::previous);
			}
			try (Statement scroll = c.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)) {
				// A fetch size of 5 against 12 rows means the moves below reach rows beyond the
				// first batch of that size.
				scroll.setFetchSize(5);
				try (ResultSet rs = scroll.executeQuery("SELECT * FROM scroll ORDER BY id")) {
					assertTrue(rs.last());
					assertEquals(12, rs.getRow());
					assertEquals(forward.get(11), rs.getInt(1) + rs.getString(2) + rs.getTimestamp(3));
					assertTrue(rs.absolute(3));
					assertEquals(forward.get(2), rs.getInt(1) + rs.getString(2) + rs.getTimestamp(3));
					assertTrue(rs.previous());
					// The label lookup uses upper-case NAME, although the table declared the
					// column in lower case.
					assertEquals(forward.get(1), rs.getInt(1) + rs.getString("NAME") + rs.getTimestamp(3));
					// From row 2, moving back 5 lands before the first row: the move returns false
					// and getRow gives 0.
					assertFalse(rs.relative(-5));
					assertEquals(0, rs.getRow());
					rs.beforeFirst();
					java.util.List<String> again = new java.util.ArrayList<>();
					while (rs.next())
						again.add(rs.getInt(1) + rs.getString(2) + rs.getTimestamp(3));
					// After beforeFirst, a forward pass over the scrollable result must give the
					// same rows as the forward-only read.
					assertEquals(forward, again);
					// Row 13 is past the last of 12, so absolute returns false.
					assertFalse(rs.absolute(13));
				}
			}
		}
	}
}
