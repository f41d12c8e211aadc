/*
 * Checks that ValueCursor exposes each ColumnRecord in a RowList as a row of four typed values:
 * name, size, format and comment.
 */
package com.wm.jdbc.openedgebase;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;

import org.junit.jupiter.api.Test;

class ValueCursorTest
{
    @Test
    void eachRowGivesItsFourColumnsAsTypedValues() throws SQLException
    {
        RowList rows = new RowList();
        for (String name : new String[] { "ApplicationName", "ClientUser" })
        {
            ColumnRecord record = new ColumnRecord();
            record.name = name;
            record.size = name.length();
            record.format = "x(" + name.length() + ")";
            record.comment = "the " + name;
            rows.addRow(record);
        }
        ValueCursor cursor = new ValueCursor(rows);
        assertEquals(2, cursor.rowCount);
        // Rows are numbered from 1, so 2 selects the second record, ClientUser, whose size is its
        // name length of 10.
        cursor.currentRow = 2;
        DataValue name = cursor.getValue(1, 0);
        assertEquals(10, name.type);
        assertEquals("ClientUser", name.value);
        DataValue size = cursor.getValue(2, 0);
        assertEquals(4, size.type);
        assertEquals(10, size.value);
        assertEquals("x(10)", cursor.getValue(3, 0).value);
        assertEquals("the ClientUser", cursor.getValue(4, 0).value);
        // There is no fifth column, so the value is null.
        assertNull(cursor.getValue(5, 0));
        cursor.currentRow = 1;
        assertEquals("ApplicationName", cursor.getValue(1, 0).value);
    }
}
