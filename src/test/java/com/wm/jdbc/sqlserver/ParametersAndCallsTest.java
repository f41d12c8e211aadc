/*
 * Shares one connection to one TdsStandIn server across its tests. The first test binds one value
 * of each kind through a PreparedStatement, long text and bytes included both as values and as
 * streams, then a row of typed nulls, and reads both back with parameterized selects. The second
 * test shows that a character stream whose declared length differs from its content fails with the
 * driver's own localized message, and so does running a statement with a parameter never set. The
 * third test calls a server function in native exec form and in call-escape form with a return
 * value, and also calls a procedure that doesn't exist.
 */
package com.wm.jdbc.sqlserver;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.wm.dd.jdbc.sqlserverbase.BaseLocalMessages;

import stubs.tds.TdsStandIn;

/**
 * Prepared statements and procedure calls against the TDS stand-in.
 */
class ParametersAndCallsTest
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

    @Test
    void parametersOfEveryKindGoInAndComeBack() throws SQLException
    {
        connection.createStatement().executeUpdate("CREATE TABLE p(id INT, b BIGINT, bit BIT, f FLOAT, d DECIMAL(20,4), s NVARCHAR(20),"
            + " vb VARBINARY(10), dt DATE, tm TIME(7), ts DATETIME2, ls NVARCHAR(MAX), lb VARBINARY(MAX), cs NVARCHAR(MAX), bs VARBINARY(MAX))");
        // 9000 'x' characters plus "énd" make 9003 characters ending in a non-ASCII one, and the
        // 20000 bytes are zero except the last, which is 7, so a value cut short or shifted fails
        // the comparison.
        char[] chars = new char[9000];
        Arrays.fill(chars, 'x');
        String longText = new String(chars) + "\u00e9nd";
        byte[] longBytes = new byte[20000];
        longBytes[19999] = 7;
        PreparedStatement insert = connection.prepareStatement("INSERT INTO p VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        insert.setInt(1, 1);
        insert.setLong(2, -9000000000L);
        insert.setBoolean(3, true);
        insert.setDouble(4, 0.125);
        insert.setBigDecimal(5, new BigDecimal("-123.4567"));
        // The quote and question mark sit inside the value, so they must travel as data rather
        // than be read as a placeholder or a literal's end.
        insert.setString(6, "h\u00e9llo '?'");
        insert.setBytes(7, new byte[] { 1, 2, 3 });
        insert.setDate(8, Date.valueOf("2024-02-29"));
        insert.setTime(9, Time.valueOf("13:14:15"));
        insert.setTimestamp(10, Timestamp.valueOf("2024-01-02 03:04:05.1234567"));
        insert.setString(11, longText);
        insert.setBytes(12, longBytes);
        // Columns 13 and 14 get the same data as 11 and 12, but as streams whose declared lengths
        // match their contents exactly.
        insert.setCharacterStream(13, new StringReader(longText), longText.length());
        insert.setBinaryStream(14, new ByteArrayInputStream(longBytes), longBytes.length);
        assertEquals(1, insert.executeUpdate());
        insert.setInt(1, 2);
        for (int i = 2; i <= 14; i++)
            insert.setNull(i, i == 7 || i == 12 || i == 14 ? Types.VARBINARY : Types.NVARCHAR);
        assertEquals(1, insert.executeUpdate());

        PreparedStatement select = connection.prepareStatement("SELECT * FROM p WHERE id = ? AND s = ? AND d = ?");
        select.setInt(1, 1);
        select.setString(2, "h\u00e9llo '?'");
        select.setBigDecimal(3, new BigDecimal("-123.4567"));
        ResultSet rs = select.executeQuery();
        assertTrue(rs.next());
        assertEquals(-9000000000L, rs.getLong("b"));
        assertTrue(rs.getBoolean("bit"));
        assertEquals(0.125, rs.getDouble("f"));
        assertArrayEquals(new byte[] { 1, 2, 3 }, rs.getBytes("vb"));
        assertEquals(Date.valueOf("2024-02-29"), rs.getDate("dt"));
        assertEquals("13:14:15", rs.getTime("tm").toString());
        assertEquals(Timestamp.valueOf("2024-01-02 03:04:05.1234567"), rs.getTimestamp("ts"));
        assertEquals(longText, rs.getString("ls"));
        assertArrayEquals(longBytes, rs.getBytes("lb"));
        assertEquals(longText, rs.getString("cs"));
        assertArrayEquals(longBytes, rs.getBytes("bs"));
        assertFalse(rs.next());
        PreparedStatement above = connection.prepareStatement("SELECT id FROM p WHERE d > ?");
        // -1E+3 is a BigDecimal with unscaled value -1 and scale -3, that is -1000, and -123.4567
        // > -1000, so row 1 matches.
        above.setBigDecimal(1, new BigDecimal("-1E+3"));
        ResultSet found = above.executeQuery();
        assertTrue(found.next());
        assertEquals(1, found.getInt(1));

        select = connection.prepareStatement("SELECT COUNT(*) FROM p WHERE id = ? AND b IS NULL AND s IS NULL AND lb IS NULL");
        select.setInt(1, 2);
        rs = select.executeQuery();
        assertTrue(rs.next());
        // A count of 1 shows that the nulls bound for row 2 were stored as NULL.
        assertEquals(1, rs.getInt(1));
    }

    @Test
    void characterStreamOfTheWrongLengthFails() throws SQLException
    {
        connection.createStatement().executeUpdate("CREATE TABLE w(t NVARCHAR(MAX))");
        PreparedStatement insert = connection.prepareStatement("INSERT INTO w VALUES (?)");
        // The reader holds 6 characters but 10 are declared, so executeUpdate fails; the same
        // statement then succeeds once the declared length is 6.
        insert.setCharacterStream(1, new StringReader("abcdef"), 10);
        SQLException e = assertThrows(SQLException.class, insert::executeUpdate);
        assertEquals(new BaseLocalMessages().getMessage(6031, null), e.getMessage());
        insert.setCharacterStream(1, new StringReader("abcdef"), 6);
        assertEquals(1, insert.executeUpdate());
        // A new statement whose one parameter is never set fails at execute with error 6205.
        SQLException unset = assertThrows(SQLException.class, () -> connection.prepareStatement("INSERT INTO w VALUES (?)").execute());
        assertEquals(6205, unset.getErrorCode());
    }

    @Test
    void procedureCallsGetTheirTypesFromTheServerAndReturnTheResult() throws SQLException
    {
        connection.createStatement().execute("CREATE ALIAS IF NOT EXISTS ADD_ONE AS 'int addOne(int x) { return x + 1; }'");
        CallableStatement call = connection.prepareCall("exec add_one ?");
        call.setInt(1, 41);
        // In the native exec form the function's result, 41 + 1, comes back as a result set row.
        ResultSet rs = call.executeQuery();
        assertTrue(rs.next());
        assertEquals(42, rs.getInt(1));

        CallableStatement withReturn = connection.prepareCall("{? = call add_one(?)}");
        // The return parameter's type name is known before any execute, since the driver gets it
        // from the server.
        assertEquals("int", withReturn.getParameterMetaData().getParameterTypeName(1));
        withReturn.registerOutParameter(1, Types.INTEGER);
        withReturn.setInt(2, 99);
        withReturn.execute();
        // 99 goes in as parameter 2, and 100 comes back through out parameter 1, registered before
        // execute.
        assertEquals(100, withReturn.getInt(1));

        CallableStatement missing = connection.prepareCall("exec nope ?");
        missing.setInt(1, 1);
        SQLException e = assertThrows(SQLException.class, missing::execute);
        // A procedure that doesn't exist fails at execute, with the name upper-cased in the
        // message.
        assertTrue(e.getMessage().contains("NOPE"), e.getMessage());
    }
}
