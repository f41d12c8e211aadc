/*
 * Writes CLOB and BLOB values through streams and reads them back whole, by 1-based ranges, as
 * streams, as strings and as bytes, then reads an object, an array and an XMLTYPE column as
 * Struct, Array and text. One Net8StandIn created in start serves both tests and is closed in
 * stop. Each test opens its own connection and creates its own table.
 */
package com.wm.jdbc.oracle;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.net8.Net8StandIn;

/**
 * LOB columns through their locators, and object, collection and XMLTYPE columns through their
 * images, against the Net8 stand-in.
 */
class LobsAndObjectsTest {

	static Net8StandIn standIn;
	static String url;

	@BeforeAll
	static void start() throws Exception {
		standIn = new Net8StandIn(0, "scott", "tiger");
		url = "jdbc:wm:oracle://127.0.0.1:" + standIn.getPort();
		Class.forName("com.wm.jdbc.oracle.OracleDriver");
	}

	@AfterAll
	static void stop() throws Exception {
		standIn.close();
	}

	@Test
	void lobsWrittenThroughStreamsReadBackWholeAndInRanges() throws Exception {
		StringBuilder text = new StringBuilder();
		// The loop stops once the text reaches 6000 characters; each line carries two é, so the
		// text is not plain ASCII.
		for (int i = 0; text.length() < 6000; i++)
			text.append("line ").append(i).append(" \u00e9t\u00e9\n");
		String clobText = text.toString();
		byte[] blobBytes = new byte[5000];
		for (int i = 0; i < blobBytes.length; i++)
			blobBytes[i] = (byte) (i * 7);
		try (Connection c = DriverManager.getConnection(url, "scott", "tiger"); Statement s = c.createStatement()) {
			s.executeUpdate("CREATE TABLE docs (id NUMBER, body CLOB, data BLOB)");
			try (PreparedStatement insert = c.prepareStatement("INSERT INTO docs VALUES (?, ?, ?)")) {
				insert.setInt(1, 1);
				// The length passed is the character count, which the reader supplies exactly.
				insert.setCharacterStream(2, new StringReader(clobText), clobText.length());
				insert.setBinaryStream(3, new ByteArrayInputStream(blobBytes), blobBytes.length);
				assertEquals(1, insert.executeUpdate());
				// The same prepared statement is reused with new parameters for a second, short
				// row.
				insert.setInt(1, 2);
				insert.setCharacterStream(2, new StringReader("short"), 5);
				insert.setBinaryStream(3, new ByteArrayInputStream(new byte[] { 9 }), 1);
				assertEquals(1, insert.executeUpdate());
				// The declared length 10 exceeds the three characters the reader holds, so
				// setCharacterStream fails; the expected text is taken from BaseLocalMessages by
				// its number rather than written out.
				SQLException e = assertThrows(SQLException.class, () -> insert.setCharacterStream(2, new StringReader("abc"), 10));
				assertEquals(new com.wm.driver.jdbc.oraclebase.BaseLocalMessages().getMessage(6031, null), e.getMessage());
			}
			try (ResultSet rs = s.executeQuery("SELECT id, body, data FROM docs ORDER BY id")) {
				assertTrue(rs.next());
				Clob clob = rs.getClob(2);
				assertEquals(clobText.length(), clob.length());
				// getSubString positions start at 1, so position 4001 is string index 4000.
				assertEquals(clobText.substring(4000, 4100), clob.getSubString(4001, 100));
				assertEquals(clobText, rs.getString(2));
				StringBuilder streamed = new StringBuilder();
				try (Reader r = rs.getCharacterStream(2)) {
					// A 700-character buffer needs several reads to take in the whole text, so the
					// reader is used across chunk boundaries.
					char[] part = new char[700];
					for (int n = r.read(part); n != -1; n = r.read(part))
						streamed.append(part, 0, n);
				}
				assertEquals(clobText, streamed.toString());
				Blob blob = rs.getBlob(3);
				assertEquals(blobBytes.length, blob.length());
				// Blob.getBytes is 1-based: position 3000 for 100 bytes covers indices 2999
				// through 3098, which copyOfRange(2999, 3099) selects.
				assertArrayEquals(java.util.Arrays.copyOfRange(blobBytes, 2999, 3099), blob.getBytes(3000, 100));
				// The same column is read again by stream and as bytes after the Blob was taken,
				// so each getter must work on a column already read.
				assertArrayEquals(blobBytes, rs.getBinaryStream(3).readAllBytes());
				assertArrayEquals(blobBytes, rs.getBytes(3));
				assertTrue(rs.next());
				assertEquals("short", rs.getString(2));
				assertEquals(5, rs.getClob(2).length());
				assertArrayEquals(new byte[] { 9 }, rs.getBlob(3).getBytes(1, 1));
				assertFalse(rs.next());
			}
		}
	}

	@Test
	void objectCollectionAndXmlColumnsGiveStructArrayAndText() throws Exception {
		try (Connection c = DriverManager.getConnection(url, "scott", "tiger"); Statement s = c.createStatement()) {
			// XMLTYPE is created as a domain over CLOB so the table can declare it; IF NOT EXISTS
			// keeps the statement from failing when the domain already exists.
			s.execute("CREATE DOMAIN IF NOT EXISTS XMLTYPE AS CLOB");
			s.executeUpdate("CREATE TABLE shapes (id NUMBER, point ROW(x INTEGER, label VARCHAR2(10)), sizes INTEGER ARRAY, doc XMLTYPE)");
			s.executeUpdate("INSERT INTO shapes VALUES (1, ROW(5, 'five'), ARRAY[1, 2, 3], '<shape kind=\"point\"/>')");
			s.executeUpdate("INSERT INTO shapes VALUES (2, NULL, NULL, NULL)");
			try (ResultSet rs = s.executeQuery("SELECT point, sizes, doc FROM shapes ORDER BY id")) {
				// The type names reported are the declared ones, the domain name included, not the
				// underlying CLOB.
				assertEquals("XMLTYPE", rs.getMetaData().getColumnTypeName(3));
				assertEquals("INTEGER ARRAY", rs.getMetaData().getColumnTypeName(2));
				assertTrue(rs.next());
				java.sql.Struct point = (java.sql.Struct) rs.getObject(1);
				Object[] attributes = point.getAttributes();
				assertEquals(2, attributes.length);
				// compareTo ignores scale where equals would not, so 5 matches however many
				// decimal places the attribute carries.
				assertEquals(0, new java.math.BigDecimal(5).compareTo((java.math.BigDecimal) attributes[0]));
				assertEquals("five", attributes[1]);
				java.sql.Array sizes = (java.sql.Array) rs.getObject(2);
				Object[] elements = (Object[]) sizes.getArray();
				assertEquals(3, elements.length);
				assertEquals(0, new java.math.BigDecimal(3).compareTo((java.math.BigDecimal) elements[2]));
				assertEquals("<shape kind=\"point\"/>", rs.getString(3));
				assertEquals("<shape kind=\"point\"/>", rs.getSQLXML(3).getString());
				assertTrue(rs.next());
				// Row 2 stores NULL in every column, so each getter yields null rather than an
				// empty Struct, Array or string.
				assertNull(rs.getObject(1));
				assertNull(rs.getObject(2));
				assertNull(rs.getString(3));
				assertFalse(rs.next());
			}
		}
	}
}
