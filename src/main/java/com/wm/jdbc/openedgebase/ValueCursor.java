/*
 * Walks a RowList one row at a time, fixing the row count when the cursor is built. getValue maps
 * column numbers 1 to 4 onto the name, size, format and comment of the current row. close has
 * nothing to release, because the rows stay owned by the RowList.
 */
package com.wm.jdbc.openedgebase;

import java.sql.SQLException;

/**
 ** <pre>
 ** A cursor over the rows of a RowList.
 ** </pre>
 **/


public class
ValueCursor
    extends CursorBase
{
    private static String	footprint = "$Revision: #1 $";

    private RowList	rows;

    public ValueCursor(RowList info)
    {
	rows = info;
	currentRow = 0;
	rowCount = rows.size();
    }

    @Override
    public void
    close() throws SQLException
    {
    }

    @Override
    public int
    getType() {
	return (2);
    }

    @Override
    public DataValue
    getValue(int param,
	     int columnType)
	    throws SQLException
    {
	DataValue value = null;
	// currentRow counts from 1 once the cursor is positioned, so list index currentRow - 1 is
	// read. It starts at 0, before the first row.
	ColumnRecord info = rows.getRow(currentRow - 1);

	// A column number outside 1 to 4 matches no case, and null is returned.
	switch (param) {
	case 1:
	    value = valueFactory.createValue(10, ValueKinds.DEFAULT, info.name);
	    break;

	case 2:
	    value = valueFactory.createValue(4, ValueKinds.DEFAULT, info.size);
	    break;

	case 3:
	    value = valueFactory.createValue(10, ValueKinds.DEFAULT, info.format);
	    break;

	case 4:
	    value = valueFactory.createValue(10, ValueKinds.DEFAULT, info.comment);
	    break;
	}
	return (value);
    }
}
