package com.wm.jdbc.sqlserver;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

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
        StringBuilder s = new StringBuilder();
        ResultSet rs = connection.createStatement().executeQuery("SELECT id, name FROM " + table + " ORDER BY id");
        while (rs.next())
            s.append(rs.getInt(1)).append(rs.getString(2)).append(' ');
        return s.toString().trim();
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
        assertEquals(5, rs.getRow(), "the row count");
        assertTrue(rs.isLast());
        assertFalse(rs.next());
        assertTrue(rs.isAfterLast());
        assertEquals(0, rs.getRow());
        assertFalse(rs.absolute(9));
        assertTrue(rs.isAfterLast());
        assertTrue(rs.first());
        assertEquals(1, rs.getInt(1));
        assertTrue(rs.absolute(-1));
        assertEquals(5, rs.getInt(1));

        assertTrue(rs.absolute(2));
        rs.updateString("name", "B");
        rs.updateRow();
        assertEquals("B", rs.getString(2));
        assertTrue(rs.absolute(3));
        rs.deleteRow();
        assertTrue(rs.rowDeleted());
        rs.moveToInsertRow();
        rs.updateInt(1, 9);
        rs.updateString(2, "z");
        rs.insertRow();
        rs.moveToCurrentRow();
        rs.close();
        assertEquals("1a 2B 4d 5e 9z", contents("c"));

        ResultSet readOnly = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)
            .executeQuery("SELECT id, name FROM c ORDER BY id");
        assertTrue(readOnly.last());
        assertEquals(9, readOnly.getInt(1));
        assertEquals(6209, assertThrows(SQLException.class, () -> readOnly.updateString(2, "x")).getErrorCode());
        assertFalse(readOnly.next());
        assertTrue(readOnly.isAfterLast());
        assertEquals(6042, assertThrows(SQLException.class, () -> readOnly.relative(1)).getErrorCode());
    }
}
