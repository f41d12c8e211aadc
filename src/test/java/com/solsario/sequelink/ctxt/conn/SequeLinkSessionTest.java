/*
 * Tests logon and logoff through DriverManager, the connection's cached settings list, and batched
 * statements under manual commit. One SspStandIn server is started for the whole class, and its
 * port goes into the URL that every test uses. The rollback test also opens a second connection to
 * that server's own database, so it can count rows outside the driver session.
 */
package com.solsario.sequelink.ctxt.conn;

import static org.junit.jupiter.api.Assertions.*;

import com.solsario.sequelink.ctxt.PidList;
import com.solsario.sequelink.jdbc.SequeLinkConnection;
import com.solsario.sequelink.ssp.DiagnosticList;
import com.solsario.sequelink.util.UnSyncVector;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.ssp.SspStandIn;

/**
 * The SequeLink session as the driver opens it, against the SSP stand-in.
 */
class SequeLinkSessionTest
{
	/**
	 * Built once in start and closed once in stop, so no test may close it.
	 */
	static SspStandIn standIn;
	static String url;

	@BeforeAll
	static void start() throws Exception
	{
		// The URL takes whatever port getPort reports, not the number passed here.
		standIn = new SspStandIn(0, "sa", "secret", false);
		url = "jdbc:wm:sequelink://127.0.0.1:" + standIn.getPort();
		Class.forName("com.solsario.sequelink.jdbc.SequeLinkDriver");
	}

	@AfterAll
	static void stop() throws Exception
	{
		standIn.close();
	}

	@Test
	void logsOnAndOffAndRefusesWrongOrMissingCredentials() throws Exception
	{
		Connection c = DriverManager.getConnection(url, "sa", "secret");
		assertFalse(c.isClosed());
		c.close();
		assertTrue(c.isClosed());
		// A wrong password is refused with state 28000, and the message names the logon failure.
		SQLException wrong = assertThrows(SQLException.class, () -> DriverManager.getConnection(url, "sa", "guess"));
		assertEquals("28000", wrong.getSQLState());
		assertTrue(wrong.getMessage().contains("Logon failed"), wrong.getMessage());
		Properties noPassword = new Properties();
		noPassword.setProperty("user", "sa");
		// Giving a user but no password gives code 7401, and the message names the missing
		// PASSWORD property.
		SQLException missing = assertThrows(SQLException.class, () -> DriverManager.getConnection(url, noPassword));
		assertEquals(7401, missing.getErrorCode());
		assertTrue(missing.getMessage().contains("PASSWORD"), missing.getMessage());
		// The same URL without a port is rejected with code 7402.
		SQLException badUrl = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:wm:sequelink://127.0.0.1", "sa", "secret"));
		assertEquals(7402, badUrl.getErrorCode());

		// a server that asks for the database's credentials takes DBUser and DBPassword
		try (SspStandIn dbLogon = new SspStandIn(0, "dba", "dbsecret", true))
		{
			String dbUrl = "jdbc:wm:sequelink://127.0.0.1:" + dbLogon.getPort();
			Properties database = new Properties();
			database.setProperty("DBUser", "dba");
			database.setProperty("DBPassword", "dbsecret");
			// Opening and closing at once is the whole check: no exception means the database
			// logon worked.
			DriverManager.getConnection(dbUrl, database).close();
			database.setProperty("DBPassword", "guess");
			assertEquals("28000", assertThrows(SQLException.class, () -> DriverManager.getConnection(dbUrl, database)).getSQLState());
			// A plain user and password are not enough for this server, and the error names DBUSER
			// instead.
			SQLException noDbUser = assertThrows(SQLException.class, () -> DriverManager.getConnection(dbUrl, "sa", "secret"));
			assertEquals(7401, noDbUser.getErrorCode());
			assertTrue(noDbUser.getMessage().contains("DBUSER"), noDbUser.getMessage());
		}
	}

	@Test
	void settingsComeFromTheCacheOrAreFetchedWhenFirstAsked() throws Exception
	{
		try (SequeLinkConnection c = (SequeLinkConnection) DriverManager.getConnection(url, "sa", "secret"))
		{
			PidList settings = c.getPidList();
			DiagnosticList diagnostics = new DiagnosticList();
			// Keys 11129 and 11144 are answered from the settings list, while 11030 is not held in
			// it yet.
			assertEquals("H2", settings.getPidString(11129, diagnostics));
			assertEquals(256, settings.getPidInt(11144, diagnostics));
			// Checking containsKey before and after shows that the first getPidInt of an absent
			// key fetches that key and stores it, so later lookups are served from the list.
			assertFalse(settings.containsKey(11030));
			assertEquals(0x1FFFF, settings.getPidInt(11030, diagnostics));
			assertTrue(settings.containsKey(11030));
		}
	}

	@Test
	void rollbackDropsAndCommitKeepsTheSessionsChange() throws Exception
	{
		// This connection is outside the driver session and sees the session's rows only once they
		// are committed, which the counts below rely on.
		try (Connection h2 = standIn.database())
		{
			h2.createStatement().execute("CREATE TABLE SL_T (V INT)");
			try (SequeLinkConnection c = (SequeLinkConnection) DriverManager.getConnection(url, "sa", "secret"))
			{
				// Auto-commit must be off first, or each batch would commit by itself and the
				// rollback would have nothing to undo.
				c.setAutoCommit(false);
				// executeBatch on the session context takes a vector of SQL strings and returns
				// one update count per string.
				SessionContext session = (SessionContext) c.getContext();
				UnSyncVector insert = new UnSyncVector();
				insert.addElement("INSERT INTO SL_T VALUES (1)");
				assertArrayEquals(new int[] { 1 }, session.executeBatch(insert, c.diagnosticList));
				c.rollback();
				assertEquals(0, count(h2));
				// The same vector is sent again after the rollback, and the count of 1 shows the
				// insert ran again.
				assertArrayEquals(new int[] { 1 }, session.executeBatch(insert, c.diagnosticList));
				c.commit();
				assertEquals(1, count(h2));
			}
		}
	}

	static int count(Connection h2) throws SQLException
	{
		try (ResultSet rs = h2.createStatement().executeQuery("SELECT COUNT(*) FROM SL_T"))
		{
			rs.next();
			return rs.getInt(1);
		}
	}
}
