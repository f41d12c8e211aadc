/*
 * Feeds hand-built TDS token bytes from TdsBytes straight into a TdsRequest, without a socket, and
 * reads them through SequentialRowData. One test reads a result of three columns and three rows,
 * ended by a done token with a row count. The other turns an error token into an SQLException.
 */
package com.wm.jdbc.sqlserver;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.dd.jdbc.sqlserver.tds.TdsBytes;
import com.wm.dd.jdbc.sqlserver.tds.TdsRequest;
import com.wm.dd.jdbc.sqlserverbase.ErrorHandler;

import java.sql.SQLException;

import org.junit.jupiter.api.Test;

class SequentialRowDataTest
{
    @Test
    void readsRowsWithNullsFromTheBitmapAndTheRowCount() throws SQLException
    {
        // The first row has all three values. The other two begin with a null bitmap: 0x02 leaves
        // out column 2, so only 2 and 20 follow; 0x01 leaves out column 1, so "ccc" and 30 follow.
        TdsRequest request = new TdsBytes()
            .columns(3).col().b(0x26, 4).name("id").col().b(0xE7).s(40).b(TdsBytes.LATIN1).name("name").col().b(0x38).name("n")
            .b(0xD1).b(4).i(1).s(2).utf16("a").i(10)
            .b(0xD2).b(0x02).b(4).i(2).i(20)
            .b(0xD2).b(0x01).s(6).utf16("ccc").i(30)
            .done(0x10, 3).request();
        assertTrue(request.nextResult(request.warnings));
        assertEquals("name", request.columns[1].getStringValue());
        assertEquals(java.sql.Types.NVARCHAR, request.columns[1].getJdbcType());

        SequentialRowData rows = new SequentialRowData();
        rows.setTdsReader(request);
        rows.warnings = request.warnings;
        ErrorHandler errors = request.context.exceptionFactory;
        assertTrue(rows.next(1));
        assertEquals(1, rows.getColumn(1, 0).getInt(errors));
        assertEquals("a", rows.getColumn(2, 0).getString(-1, errors));
        assertTrue(rows.next(2));
        // Column 3 is asked for first on row 2, so the reader must get past column 1's value to
        // reach it.
        assertEquals(20, rows.getColumn(3, 0).getInt(errors), "skips the columns before the one asked for");
        assertTrue(rows.next(3));
        assertTrue(rows.getColumn(1, 0).isNull());
        assertEquals("ccc", rows.getColumn(2, 0).getString(-1, errors));
        assertFalse(rows.next(4));
        // The row count, 3, is taken from the done token, after which there is no further result.
        assertEquals(3, request.rowCount);
        assertFalse(request.nextResult(request.warnings));
    }

    @Test
    void serverErrorBecomesAnSQLExceptionWithNumberStateAndText()
    {
        TdsRequest request = new TdsBytes().error(208, 1, "Invalid object name 'nope'.").done(0x02, 0).request();
        SQLException e = assertThrows(SQLException.class, () -> request.nextResult(request.warnings));
        assertEquals(208, e.getErrorCode());
        // Error number 208 becomes the error code, the server's text becomes the message, and the
        // SQLState expected is S0001.
        assertEquals("S0001", e.getSQLState());
        assertEquals("Invalid object name 'nope'.", e.getMessage());
    }
}
