/*
 * Runs the driver through plain JDBC calls against a Net8StandIn on a local port, checking login,
 * query decoding across fetches, transaction boundaries and error codes. The server is created
 * once in start and closed in stop, and each test opens its own connections from the shared url,
 * so each test creates its own table (kinds, tx). Loading OracleDriver by name before any test
 * lets DriverManager find it for the jdbc:wm:oracle URL.
 */
package com.wm.jdbc.oracle;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.net8.Net8StandIn;

/**
 * The Oracle driver as a user starts it, against the Net8 stand-in.
 */
class ConnectQueryCommitTest {

	static Net8StandIn standIn;
	static String url;

	@BeforeAll
	static void start() throws Exception {
		// Port 0 lets the server take a free port, which getPort reports for the url; scott/tiger
		// is the login it accepts, and the wrong-password test below expects a refusal for any
		// other password.
		standIn = new Net8StandIn(0, "scott", "tiger");
		url = "jdbc:wm:oracle://127.0.0.1:" + standIn.getPort() + ";serviceName=XE";
		Class.forName("com.wm.jdbc.oracle.OracleDriver");
	}

	@AfterAll
	static void stop() throws Exception {
		standIn.close();
	}

	@Test
	void connectsAndAnswersPingAndRefusesAWrongPassword() throws Exception {
		try (Connection c = DriverManager.getConnection(url, "scott", "tiger")) {
			assertTrue(c.isValid(5));
			assertFalse(c.isClosed());
		}
		SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(url, "scott", "lion"));
		assertEquals(1017, e.getErrorCode());
		assertEquals("28000", e.getSQLState());
	}

	@Test
	void queriesFetchEveryKindOfColumnOverSeveralFetches() throws Exception {
		try (Connection c = DriverManager.getConnection(url, "scott", "tiger"); Statement s = c.createStatement()) {
			s.executeUpdate("CREATE TABLE kinds (id NUMBER(10) NOT NULL, name VARCHAR2(40), amount NUMBER(12,2), born DATE, seen TIMESTAMP(6), raw_bytes RAW(8))");
			// i % 9 + 1 keeps the day between 1 and 9, so "2024-03-0" followed by it is always a
			// valid date; for i = 12 the row holds amount 119.5 and date 2024-03-04.
			for (int i = 1; i <= 12; i++)
				assertEquals(1, s.executeUpdate("INSERT INTO kinds VALUES (" + i + ", 'n\u00e9" + i + "', " + (i * 10 - 0.5) + ", DATE '2024-03-0" + (i % 9 + 1)
					+ "', TIMESTAMP '2024-03-05 13:45:30.123456', HEXTORAW('0AFF'))"));
			// Row 13 sets only id, leaving every other column null for the null checks below.
			s.executeUpdate("INSERT INTO kinds (id) VALUES (13)");
			// The update counts all 13 rows, including the one holding nulls.
			assertEquals(13, s.executeUpdate("UPDATE kinds SET id = id"));
			// With a fetch size of 5 the 13 rows take several fetches, for example 5 + 5 + 3, so
			// reading crosses fetch boundaries.
			s.setFetchSize(5);
			try (ResultSet rs = s.executeQuery("SELECT * FROM kinds ORDER BY id")) {
				ResultSetMetaData md = rs.getMetaData();
				assertEquals(6, md.getColumnCount());
				assertEquals("NAME", md.getColumnName(2));
				assertEquals(Types.NUMERIC, md.getColumnType(1));
				assertEquals(Types.VARCHAR, md.getColumnType(2));
				assertEquals(Types.DATE, md.getColumnType(4));
				assertEquals(Types.TIMESTAMP, md.getColumnType(5));
				assertEquals(Types.VARBINARY, md.getColumnType(6));
				String[] serverTypes = { "NUMBER", "VARCHAR2", "NUMBER", "DATE", "TIMESTAMP", "RAW" };
				for (int i = 1; i <= 6; i++) {
					assertEquals(serverTypes[i - 1], md.getColumnTypeName(i));
					// Only ID was declared NOT NULL, so it alone reports columnNoNulls.
					assertEquals(i == 1 ? ResultSetMetaData.columnNoNulls : ResultSetMetaData.columnNullable, md.isNullable(i));
				}
				int rows = 0;
				while (rs.next()) {
					rows++;
					assertEquals(rows, rs.getRow());
					assertEquals(rows, rs.getInt("ID"));
					if (rows == 13) {
						assertNull(rs.getString(2));
						// wasNull refers to the getString call just before it.
						assertTrue(rs.wasNull());
						assertNull(rs.getBigDecimal(3));
						assertNull(rs.getTimestamp(4));
						assertNull(rs.getBytes(6));
						// Row 13 skips the value checks that only rows 1 to 12 can pass.
						continue;
					}
					assertEquals("n\u00e9" + rows, rs.getString(2));
					// stripTrailingZeros on both sides lets 9.5 equal the 9.50 that the
					// NUMBER(12,2) scale can give back.
					assertEquals(new BigDecimal(rows * 10 - 0.5).stripTrailingZeros(), rs.getBigDecimal(3).stripTrailingZeros());
					assertEquals(java.sql.Date.valueOf("2024-03-0" + (rows % 9 + 1)), rs.getDate(4));
					assertEquals(Timestamp.valueOf("2024-03-05 13:45:30.123456"), rs.getTimestamp(5));
					assertArrayEquals(new byte[] { 0x0A, (byte) 0xFF }, rs.getBytes(6));
				}
				assertEquals(13, rows);
				// Once next has returned false there is no current row, so getRow reports 0.
				assertEquals(0, rs.getRow());
			}
		}
	}

	@Test
	void rollbackDropsAndCommitKeepsWhatASecondConnectionSees() throws Exception {
		try (Connection c = DriverManager.getConnection(url, "scott", "tiger");
				Connection other = DriverManager.getConnection(url, "scott", "tiger");
				Statement s = c.createStatement()) {
			s.executeUpdate("CREATE TABLE tx (v NUMBER)");
			// The table was created while auto-commit was still on, so the second connection can
			// query it.
			c.setAutoCommit(false);
			s.executeUpdate("INSERT INTO tx VALUES (1)");
			// The rollback discards value 1, so only 2 is committed and the second connection sees
			// exactly one row.
			c.rollback();
			s.executeUpdate("INSERT INTO tx VALUES (2)");
			c.commit();
			try (ResultSet rs = other.createStatement().executeQuery("SELECT v FROM tx")) {
				assertTrue(rs.next());
				assertEquals(2, rs.getInt(1));
				assertFalse(rs.next());
			}
		}
	}

	@Test
	void aMissingTableFailsWithItsCodeAndState() throws Exception {
		try (Connection c = DriverManager.getConnection(url, "scott", "tiger"); Statement s = c.createStatement()) {
			SQLException e = assertThrows(SQLException.class, () -> s.executeQuery("SELECT * FROM no_such_table"));
			assertEquals(942, e.getErrorCode());
			assertEquals("42S02", e.getSQLState());
			// The failed query must leave the session open and answering.
			assertTrue(c.isValid(5), "the connection stays usable");
		}
	}
}
