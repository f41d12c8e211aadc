/*
 * Reads dictionary metadata for one table through DatabaseMetaData and runs XA branches through
 * XADataSourceImpl, checking the outcome with a plain connection. One Net8StandIn created in start
 * serves both tests and is closed in stop. The XA test creates its table through c first; the
 * branch work then runs on a separate XAConnection, and the final query on c shows which inserts
 * were committed.
 */
package com.wm.jdbc.oracle;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.dd.jdbcx.oraclebase.XADataSourceImpl;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.sql.XAConnection;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.net8.Net8StandIn;

/**
 * Database metadata over the data dictionary, and XA branches, against the Net8 stand-in.
 */
class MetaDataAndXaTest {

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
	void tablesColumnsKeysAndPrivilegesOfATable() throws Exception {
		try (Connection c = DriverManager.getConnection(url, "scott", "tiger"); Statement s = c.createStatement()) {
			s.executeUpdate("CREATE TABLE META_T (ID NUMBER(10) PRIMARY KEY, NAME VARCHAR2(20) NOT NULL, SEEN TIMESTAMP(6))");
			DatabaseMetaData md = c.getMetaData();
			try (ResultSet rs = md.getTables(null, null, "META_T", null)) {
				assertTrue(rs.next());
				assertEquals("", rs.getString("TABLE_CAT"));
				assertEquals("META_T", rs.getString("TABLE_NAME"));
				assertEquals("TABLE", rs.getString("TABLE_TYPE"));
				assertFalse(rs.next());
			}
			try (ResultSet rs = md.getColumns(null, null, "META_T", "%")) {
				assertTrue(rs.next());
				assertEquals("ID", rs.getString("COLUMN_NAME"));
				// The NUMBER(10) column is reported as DECIMAL here, while ResultSetMetaData in
				// ConnectQueryCommitTest reports NUMERIC for the same declaration.
				assertEquals(Types.DECIMAL, rs.getInt("DATA_TYPE"));
				assertEquals(10, rs.getInt("COLUMN_SIZE"));
				assertEquals(DatabaseMetaData.columnNoNulls, rs.getInt("NULLABLE"));
				assertTrue(rs.next());
				// Positional reads follow the JDBC layout of getColumns: 4 is COLUMN_NAME, 5
				// DATA_TYPE, 6 TYPE_NAME, 7 COLUMN_SIZE and 9 DECIMAL_DIGITS.
				assertEquals("NAME", rs.getString(4));
				assertEquals(Types.VARCHAR, rs.getInt(5));
				assertEquals("VARCHAR2", rs.getString(6));
				assertEquals(20, rs.getInt(7));
				// IS_NULLABLE is text, "NO" for a NOT NULL column, alongside the numeric NULLABLE.
				assertEquals("NO", rs.getString("IS_NULLABLE"));
				assertTrue(rs.next());
				assertEquals("SEEN", rs.getString(4));
				assertEquals(Types.TIMESTAMP, rs.getInt(5));
				assertEquals("TIMESTAMP", rs.getString(6));
				// 26 is the length of yyyy-mm-dd hh:mm:ss with six fractional digits: 19 + 1 + 6.
				assertEquals(26, rs.getInt(7));
				assertEquals(6, rs.getInt(9));
				assertEquals(DatabaseMetaData.columnNullable, rs.getInt("NULLABLE"));
				assertFalse(rs.next());
			}
			try (ResultSet rs = md.getPrimaryKeys(null, null, "META_T")) {
				assertTrue(rs.next());
				assertEquals("ID", rs.getString("COLUMN_NAME"));
				assertEquals(1, rs.getInt("KEY_SEQ"));
				assertFalse(rs.next());
			}
			List<String> privileges = new ArrayList<>();
			// Only NAME is asked for, and rows come ordered by privilege name, so the four
			// privileges appear alphabetically.
			try (ResultSet rs = md.getColumnPrivileges(null, null, "META_T", "NAME")) {
				while (rs.next())
					privileges.add(rs.getString("COLUMN_NAME") + " " + rs.getString("PRIVILEGE"));
			}
			assertEquals(List.of("NAME INSERT", "NAME REFERENCES", "NAME SELECT", "NAME UPDATE"), privileges);
			// An unknown table yields an empty result, not an exception.
			try (ResultSet rs = md.getColumns(null, null, "NO_SUCH_TABLE", "%")) {
				assertFalse(rs.next());
			}
			try (ResultSet rs = md.getClientInfoProperties()) {
				// The client info result keeps its four JDBC columns, DESCRIPTION last, even with
				// no rows.
				assertEquals(4, rs.getMetaData().getColumnCount());
				assertEquals("DESCRIPTION", rs.getMetaData().getColumnName(4));
				assertFalse(rs.next());
			}
		}
	}

	/**
	 * Builds a fresh Xid on each call with format 1, global id {7, id} and branch {1}, so the
	 * driver must match branches by content: the xid(1) given to start and the one given to commit
	 * are different objects.
	 */
	static Xid xid(int id) {
		return new Xid() {
			public int getFormatId() {
				return 1;
			}

			public byte[] getGlobalTransactionId() {
				return new byte[] { 7, (byte) id };
			}

			public byte[] getBranchQualifier() {
				return new byte[] { 1 };
			}
		};
	}

	@Test
	void branchesCommitAfterPrepareRollBackAndAnUnknownOneFails() throws Exception {
		try (Connection c = DriverManager.getConnection(url, "scott", "tiger"); Statement s = c.createStatement()) {
			s.executeUpdate("CREATE TABLE XA_T (V NUMBER)");
			XADataSourceImpl ds = new XADataSourceImpl();
			ds.setURL(url);
			// The XA connection opens its own session from url, apart from c, so c sees only
			// committed work.
			XAConnection xa = ds.getXAConnection("scott", "tiger");
			XAResource resource = xa.getXAResource();
			Connection work = xa.getConnection();
			// Branch 1 runs start, end, prepare and commit in that order.
			resource.start(xid(1), XAResource.TMNOFLAGS);
			work.createStatement().executeUpdate("INSERT INTO XA_T VALUES (1)");
			resource.end(xid(1), XAResource.TMSUCCESS);
			assertEquals(XAResource.XA_OK, resource.prepare(xid(1)));
			// false asks for two-phase commit, which follows the prepare that returned XA_OK.
			resource.commit(xid(1), false);
			// outside a branch the connection commits its own work
			assertTrue(work.getAutoCommit());
			// With auto-commit on, value 3 is committed at once, before branch 2 begins.
			work.createStatement().executeUpdate("INSERT INTO XA_T VALUES (3)");
			resource.start(xid(2), XAResource.TMNOFLAGS);
			work.createStatement().executeUpdate("INSERT INTO XA_T VALUES (2)");
			resource.end(xid(2), XAResource.TMSUCCESS);
			// Rolling back branch 2 drops only value 2, so c reads 1 and 3.
			resource.rollback(xid(2));
			try (ResultSet rs = s.executeQuery("SELECT V FROM XA_T ORDER BY V")) {
				assertTrue(rs.next());
				assertEquals(1, rs.getInt(1));
				assertTrue(rs.next());
				assertEquals(3, rs.getInt(1));
				assertFalse(rs.next());
			}
			// xid(3) was never started, so even a one-phase commit fails with XAER_NOTA.
			XAException e = assertThrows(XAException.class, () -> resource.commit(xid(3), true));
			assertEquals(XAException.XAER_NOTA, e.errorCode);
			xa.close();
		}
	}
}
