/*
 * Serves an in-memory ColumnValuesList as a four-column result-set cursor. The cursor starts
 * before the first row with the row count taken from the list size.
 */
package com.wm.driver.jdbc.oraclebase;

import java.sql.SQLException;

public class OracleRowCursor
extends BaseRowCursor
{
    private static String footprint = "$Revision: #1 $";

    private ColumnValuesList src;

    public OracleRowCursor(ColumnValuesList s)
    {
        src = s;
        // Zero means before the first row, so a move must come before any getValue call.
        currentRow = 0;
        rowCount = src.size();
    }

    @Override
    public void close()
    throws SQLException
    {
    }

    @Override
    public int getColumnCount()
    {
        // Fixed to the four ColumnValues fields.
        return 4;
    }

    @Override
    public Value getValue(int pos, int type)
    throws SQLException
    {
        // Rows are 1-based: with currentRow 1, element 0 is read.
        ColumnValues cv = src.get(currentRow - 1);
        switch (pos)
        {
        // Positions outside 1 to 4 give null, not an error.
        default: return null;

        case 1: return valueFactory.create(10, ValueContext.DEFAULT, cv.stringValueA);
        // Only column 2 uses type code 4; the other three use 10.
        case 2: return valueFactory.create(4, ValueContext.DEFAULT, cv.integerValue);
        case 3: return valueFactory.create(10, ValueContext.DEFAULT, cv.stringValueC);
        case 4: return valueFactory.create(10, ValueContext.DEFAULT, cv.stringValueD);
        }
    }
}
