/*
 * Shares one connection to one TdsStandIn server across its tests; it is opened before the first
 * test and closed after the last. The first test moves a scroll-sensitive, updatable result
 * through absolute, relative and edge positions and changes the table through it. It then checks
 * the table with contents and finds that a read-only result refuses changes. The second test
 * checks the layout and values of the DatabaseMetaData results for tables, columns, keys, indexes,
 * procedures, functions, schemas and types. The helpers contents and column turn a result into one
 * space-separated string and close it.
 */
package com.wm.jdbc.sqlserver;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.tds.TdsStandIn;

/**
 * Server cursors and database metadata against the TDS stand-in.
 */
class CursorsAndMetaDataTest
{
    static TdsStandIn server;
    static Connection connection;

    @BeforeAll
    static void start() throws Exception
    {
        server = new TdsStandIn(0, "sa", "secret");
        connection = DriverManager.getConnection("jdbc:wm:sqlserver://127.0.0.1:" + server.getPort() + ";databaseName=test", "sa", "secret");
    }

    @AfterAll
    static void stop() throws SQLException, IOException
    {
        connection.close();
        server.close();
    }

    static String contents(String table) throws SQLException
    {
        // Each row yields id and name run together and ordered by id, so rows (1,'a') and (2,'B')
        // give "1a 2B" once column joins them.
        return column(connection.createStatement().executeQuery("SELECT CONCAT(id, name) AS r FROM " + table + " ORDER BY id"), "r");
    }

    @Test
    void scrollableCursorsMoveAndUpdatableOnesChangeTheTable() throws SQLException
    {
        Statement setup = connection.createStatement();
        setup.executeUpdate("CREATE TABLE c(id INT PRIMARY KEY, name NVARCHAR(20))");
        setup.executeUpdate("INSERT INTO c VALUES (1, 'a'), (2, 'b'), (3, 'c'), (4, 'd'), (5, 'e')");

        Statement s = connection.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
        ResultSet rs = s.executeQuery("SELECT id, name FROM c ORDER BY id");
        assertEquals(ResultSet.TYPE_SCROLL_SENSITIVE, rs.getType());
        assertEquals(ResultSet.CONCUR_UPDATABLE, rs.getConcurrency());
        assertTrue(rs.isBeforeFirst());
        // On five rows, absolute(3) lands on id 3 and relative(-2) then goes back to id 1, which
        // is why isFirst holds next.
        assertTrue(rs.absolute(3));
        assertEquals(3, rs.getInt(1));
        assertTrue(rs.relative(-2));
        assertEquals("a", rs.getString("name"));
        assertTrue(rs.isFirst());
        assertTrue(rs.next());
        assertEquals(2, rs.getRow());
        assertTrue(rs.previous());
        assertEquals(1, rs.getInt(1));
        assertTrue(rs.last());
        // On the last row getRow gives 5, the number of rows.
        assertEquals(5, rs.getRow(), "the row count");
        assertTrue(rs.isLast());
        assertFalse(rs.next());
        assertTrue(rs.isAfterLast());
        // Past the end getRow gives 0, and absolute(9) on five rows returns false and leaves the
        // cursor after the last row.
        assertEquals(0, rs.getRow());
        assertFalse(rs.absolute(9));
        assertTrue(rs.isAfterLast());
        assertTrue(rs.first());
        assertEquals(1, rs.getInt(1));
        // A negative position counts from the end, so -1 is the last row, id 5.
        assertTrue(rs.absolute(-1));
        assertEquals(5, rs.getInt(1));

        assertTrue(rs.absolute(2));
        rs.updateString("name", "B");
        rs.updateRow();
        // The changed value shows on the same row right after updateRow, without moving the
        // cursor.
        assertEquals("B", rs.getString(2));
        // This change is never followed by updateRow, and next moves on with it still pending. The
        // final contents show no x, so the pending change is dropped.
        rs.updateString("name", "x");
        assertTrue(rs.next());
        assertEquals("c", rs.getString(2));
        assertTrue(rs.absolute(3));
        // Deleting id 3 through the cursor marks the row as deleted, which rowDeleted reports.
        rs.deleteRow();
        assertTrue(rs.rowDeleted());
        rs.moveToInsertRow();
        rs.updateInt(1, 9);
        rs.updateString(2, "z");
        rs.insertRow();
        rs.moveToCurrentRow();
        rs.close();
        // Id 3 is deleted, 2 is updated to B and 9 is inserted, and the dropped x is absent.
        assertEquals("1a 2B 4d 5e 9z", contents("c"));

        ResultSet readOnly = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)
            .executeQuery("SELECT id, name FROM c ORDER BY id");
        assertTrue(readOnly.last());
        assertEquals(9, readOnly.getInt(1));
        assertEquals(6209, assertThrows(SQLException.class, () -> readOnly.updateString(2, "x")).getErrorCode());
        assertFalse(readOnly.next());
        assertTrue(readOnly.isAfterLast());
        // After the last row, next() simply returns false, but relative(1) on this
        // scroll-insensitive result throws error 6042.
        assertEquals(6042, assertThrows(SQLException.class, () -> readOnly.relative(1)).getErrorCode());
    }

    /**
     * Reads the named column from every remaining row, joins the values with single spaces and
     * closes the result; an empty result gives "".
     */
    static String column(ResultSet rs, String name) throws SQLException
    {
        StringBuilder s = new StringBuilder();
        while (rs.next())
            s.append(rs.getString(name)).append(' ');
        rs.close();
        return s.toString().trim();
    }

    @Test
    void metaDataDescribesTablesColumnsKeysAndTypes() throws SQLException
    {
        Statement setup = connection.createStatement();
        setup.executeUpdate("CREATE TABLE m(id INT PRIMARY KEY, name NVARCHAR(30) NOT NULL, note NVARCHAR(MAX), at TIME)");
        setup.executeUpdate("CREATE UNIQUE INDEX m_name ON m(name)");
        // TWICE is the function that the procedure and function checks below find, and IF NOT
        // EXISTS keeps the statement from failing when the alias is already there.
        setup.execute("CREATE ALIAS IF NOT EXISTS TWICE AS 'int twice(int x) { return 2 * x; }'");
        DatabaseMetaData md = connection.getMetaData();

        // The pattern "m" finds the table reported as M, so name patterns match regardless of
        // case.
        ResultSet tables = md.getTables(null, null, "m", new String[] { "TABLE" });
        assertEquals("TABLE_CAT", tables.getMetaData().getColumnName(1));
        // Ten columns is the getTables layout that JDBC defines, from TABLE_CAT to REF_GENERATION.
        assertEquals(10, tables.getMetaData().getColumnCount());
        assertTrue(tables.next());
        assertEquals("M", tables.getString("TABLE_NAME"));
        assertEquals("TABLE", tables.getString("TABLE_TYPE"));
        assertEquals(connection.getCatalog(), tables.getString("TABLE_CAT"));
        assertNull(tables.getString("REF_GENERATION"));
        assertFalse(tables.next());
        // An unknown table gives an empty result rather than an error, both with a null type list
        // and with the column pattern "%".
        assertFalse(md.getTables(null, null, "missing", null).next());
        assertFalse(md.getColumns(null, null, "missing", "%").next());

        ResultSet columns = md.getColumns(null, null, "m", null);
        // Twenty-four columns is the getColumns layout JDBC defines; column 5, read by number
        // below, is DATA_TYPE.
        assertEquals(24, columns.getMetaData().getColumnCount());
        assertTrue(columns.next());
        assertEquals("ID", columns.getString("COLUMN_NAME"));
        assertEquals(Types.INTEGER, columns.getInt("DATA_TYPE"));
        assertEquals("NO", columns.getString("IS_NULLABLE"));
        assertEquals("NO", columns.getString("IS_AUTOINCREMENT"));
        assertEquals("NO", columns.getString("IS_GENERATEDCOLUMN"));
        assertTrue(columns.next());
        assertEquals(Types.NVARCHAR, columns.getInt("DATA_TYPE"));
        assertEquals(30, columns.getInt("COLUMN_SIZE"));
        assertTrue(columns.next());
        assertEquals(Types.LONGNVARCHAR, columns.getInt(5), "an nvarchar(max) column");
        assertEquals("nvarchar(max)", columns.getString("TYPE_NAME"));
        // 1073741823 is 2^30 - 1, the size reported for an nvarchar(max) column, which is also
        // reported as LONGNVARCHAR.
        assertEquals(1073741823, columns.getInt("COLUMN_SIZE"));
        assertTrue(columns.next());
        assertEquals(Types.TIME, columns.getInt("DATA_TYPE"));
        assertEquals(4, columns.getInt("ORDINAL_POSITION"));
        assertFalse(columns.next());

        assertEquals("ID", column(md.getPrimaryKeys(null, null, "m"), "COLUMN_NAME"));
        assertEquals("ID", column(md.getBestRowIdentifier(null, null, "m", DatabaseMetaData.bestRowSession, false), "COLUMN_NAME"));
        // With unique set to true, the first row is the table statistics row, whose
        // ORDINAL_POSITION is 0; the index columns then follow from 1.
        ResultSet indexes = md.getIndexInfo(null, null, "m", true, true);
        assertTrue(indexes.next());
        assertFalse(indexes.getBoolean("NON_UNIQUE"), "the table statistics row");
        assertEquals(0, indexes.getInt("ORDINAL_POSITION"));
        assertTrue(indexes.next());
        assertEquals(1, indexes.getInt("ORDINAL_POSITION"));
        indexes.close();

        // The procedure name is checked without the ;1 suffix, while SPECIFIC_NAME in the function
        // rows keeps it as TWICE;1.
        assertEquals("TWICE", column(md.getProcedures(null, null, "twice"), "PROCEDURE_NAME"), "the ;1 suffix dropped");
        ResultSet functions = md.getFunctions(null, null, "twice");
        assertTrue(functions.next());
        assertNull(functions.getString("REMARKS"), "read from the remarks on the wire");
        assertEquals(0, functions.getInt("FUNCTION_TYPE"));
        assertEquals("TWICE;1", functions.getString("SPECIFIC_NAME"));
        functions.close();
        // The return value is listed ahead of the one parameter, and the function columns give two
        // rows, both with the specific name TWICE;1.
        assertEquals("@RETURN_VALUE @P1", column(md.getProcedureColumns(null, null, "twice", null), "COLUMN_NAME"));
        assertEquals("TWICE;1 TWICE;1", column(md.getFunctionColumns(null, null, "twice", null), "SPECIFIC_NAME"));
        assertEquals("PUBLIC", column(md.getSchemas(null, "PUB%"), "TABLE_SCHEM"));

        ResultSet types = md.getTypeInfo();
        assertEquals("FIXED_PREC_SCALE", types.getMetaData().getColumnName(11));
        StringBuilder names = new StringBuilder();
        while (types.next())
            names.append(types.getString("TYPE_NAME")).append(':').append(types.getInt("DATA_TYPE")).append(' ');
        // Each type is collected as "name:code " so that a single contains check finds int as
        // Types.INTEGER (4) and nvarchar as Types.NVARCHAR (-9); the trailing space keeps, for
        // example, "int:4" from matching "int:42".
        assertTrue(names.toString().contains("int:4 "), names.toString());
        assertTrue(names.toString().contains("nvarchar:-9 "), names.toString());
    }
}
