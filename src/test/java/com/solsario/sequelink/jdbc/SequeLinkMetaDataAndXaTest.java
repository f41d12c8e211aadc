/*
 * Checks the DatabaseMetaData and XAResource of a driver connection, against one SspStandIn server
 * shared by the class. The metadata test creates a table with a primary key and a unique index. It
 * then compares fixed driver answers, answers from the server settings, and catalog result sets,
 * including empty ones for names that match nothing. The XA test takes three branches through
 * start and end, then ends them by two-phase commit, one-phase commit or rollback. It reads the
 * result through a second connection to the server's database.
 */
package com.solsario.sequelink.jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.solsario.sequelink.ssp.SlXid;

import stubs.ssp.SspStandIn;

/**
 * Database metadata and XA of a SequeLink connection, against the SSP stand-in.
 */
class SequeLinkMetaDataAndXaTest
{
	/**
	 * Both tests open their own connections to this one server, so their table names must differ.
	 */
	static SspStandIn standIn;
	static String url;

	@BeforeAll
	static void start() throws Exception
	{
		standIn = new SspStandIn(0, "sa", "secret", false);
		url = "jdbc:wm:sequelink://127.0.0.1:" + standIn.getPort();
	}

	@AfterAll
	static void stop() throws Exception
	{
		standIn.close();
	}

	/**
	 * Drains the result set into a list of one column's values in row order, then closes it; a
	 * result set with no rows gives an empty list, which the MISSING lookups rely on.
	 */
	static List<String> column(ResultSet rs, String label) throws Exception
	{
		List<String> values = new ArrayList<String>();
		while (rs.next())
			values.add(rs.getString(label));
		rs.close();
		return values;
	}

	@Test
	void metaDataAnswersFromTheSettingsAndTheCatalogFunctions() throws Exception
	{
		try (Connection con = DriverManager.getConnection(url, "sa", "secret"))
		{
			Statement s = con.createStatement();
			s.executeUpdate("CREATE TABLE PARENT (ID INT PRIMARY KEY, NAME VARCHAR(30) NOT NULL)");
			s.executeUpdate("CREATE UNIQUE INDEX PARENT_NAME ON PARENT (NAME)");
			DatabaseMetaData md = con.getMetaData();
			// Driver name and version are fixed strings, while the product name "H2", the 256
			// limit and the default isolation come from the server side.
			assertEquals("SequeLink", md.getDriverName());
			assertEquals("SequeLink 1.0.0", md.getDriverVersion());
			assertEquals("H2", md.getDatabaseProductName());
			assertFalse(md.getDatabaseProductVersion().isEmpty());
			assertEquals(256, md.getMaxColumnNameLength());
			assertEquals(Connection.TRANSACTION_READ_COMMITTED, md.getDefaultTransactionIsolation());
			// Unquoted names such as PARENT are stored in upper case, which is why the patterns
			// below are upper case.
			assertTrue(md.storesUpperCaseIdentifiers());
			assertTrue(md.supportsDataDefinitionAndDataManipulationTransactions());
			assertEquals(url, md.getURL());

			// "PAR%" is a LIKE pattern within schema PUBLIC and matches only PARENT.
			assertEquals(List.of("PARENT"), column(md.getTables(null, "PUBLIC", "PAR%", null), "TABLE_NAME"));
			ResultSet columns = md.getColumns(null, "PUBLIC", "PARENT", null);
			assertTrue(columns.next());
			assertEquals("ID", columns.getString("COLUMN_NAME"));
			assertEquals(Types.INTEGER, columns.getInt("DATA_TYPE"));
			assertEquals(DatabaseMetaData.columnNoNulls, columns.getInt("NULLABLE"));
			assertTrue(columns.next());
			// Column 4 of a getColumns row is COLUMN_NAME in the JDBC layout, so reading it by
			// index must agree with reading it by label.
			assertEquals("NAME", columns.getString(4));
			assertEquals(30, columns.getInt("COLUMN_SIZE"));
			assertEquals(2, columns.getInt("ORDINAL_POSITION"));
			assertFalse(columns.next());
			columns.close();
			assertEquals(List.of("ID"), column(md.getPrimaryKeys(null, "PUBLIC", "PARENT"), "COLUMN_NAME"));
			// unique=true keeps only unique indexes: the index of the primary key on ID shows up
			// alongside PARENT_NAME.
			ResultSet index = md.getIndexInfo(null, "PUBLIC", "PARENT", true, false);
			List<String> unique = new ArrayList<String>();
			while (index.next())
			{
				assertFalse(index.getBoolean("NON_UNIQUE"));
				unique.add(index.getString("COLUMN_NAME"));
			}
			assertTrue(unique.contains("NAME") && unique.contains("ID"), unique.toString());
			assertTrue(column(md.getTypeInfo(), "TYPE_NAME").contains("INTEGER"));

			assertEquals(List.of(), column(md.getTables(null, "PUBLIC", "MISSING", null), "TABLE_NAME"));
			assertEquals(List.of(), column(md.getColumns(null, "PUBLIC", "MISSING", null), "COLUMN_NAME"));
			// An empty array of table types is expected to match no table, unlike null.
			assertEquals(List.of(), column(md.getTables(null, null, "%", new String[0]), "TABLE_NAME"));
		}
	}

	@Test
	void xaBranchesCommitRollBackAndAreRecovered() throws Exception
	{
		try (Connection con = DriverManager.getConnection(url, "sa", "secret");
			Connection other = standIn.database())
		{
			con.createStatement().executeUpdate("CREATE TABLE XA_T (N INT)");
			// Inserts made between start and end below belong to the active branch, not to the
			// connection's own transaction.
			XAResource xa = ((SequeLinkConnection) con).getXAResource();
			// The three Xids differ only in their second array; for this one, that array is also
			// the global id that recover must return.
			Xid twoPhase = new SlXid(1, new byte[] { 1 }, new byte[] { 1 });
			xa.start(twoPhase, XAResource.TMNOFLAGS);
			con.createStatement().executeUpdate("INSERT INTO XA_T VALUES (1)");
			xa.end(twoPhase, XAResource.TMSUCCESS);
			assertEquals(XAResource.XA_OK, xa.prepare(twoPhase));
			// One scan with both start and end flags returns every prepared branch; exactly one
			// exists until the commit below.
			Xid[] prepared = xa.recover(XAResource.TMSTARTRSCAN | XAResource.TMENDRSCAN);
			assertEquals(1, prepared.length);
			assertArrayEquals(new byte[] { 1 }, prepared[0].getGlobalTransactionId());
			// false means two-phase: the prepared branch is committed and then no longer shows in
			// recover.
			xa.commit(twoPhase, false);
			assertEquals(0, xa.recover(XAResource.TMSTARTRSCAN | XAResource.TMENDRSCAN).length);

			Xid onePhase = new SlXid(1, new byte[] { 2 }, new byte[] { 1 });
			xa.start(onePhase, XAResource.TMNOFLAGS);
			con.createStatement().executeUpdate("INSERT INTO XA_T VALUES (2)");
			xa.end(onePhase, XAResource.TMSUCCESS);
			// true commits a branch that was never prepared.
			xa.commit(onePhase, true);

			Xid rolledBack = new SlXid(1, new byte[] { 3 }, new byte[] { 1 });
			xa.start(rolledBack, XAResource.TMNOFLAGS);
			con.createStatement().executeUpdate("INSERT INTO XA_T VALUES (3)");
			xa.end(rolledBack, XAResource.TMSUCCESS);
			xa.rollback(rolledBack);

			// The other connection sees only rows 1 and 2, because the row inserted under the
			// rolled-back branch never arrives.
			ResultSet rs = other.createStatement().executeQuery("SELECT N FROM XA_T ORDER BY N");
			assertTrue(rs.next());
			assertEquals(1, rs.getInt(1));
			assertTrue(rs.next());
			assertEquals(2, rs.getInt(1));
			assertFalse(rs.next());

			// After the rollback the branch is unknown, so committing it fails with XAER_NOTA.
			XAException unknown = assertThrows(XAException.class, () -> xa.commit(rolledBack, true));
			assertEquals(XAException.XAER_NOTA, unknown.errorCode);
		}
	}
}
