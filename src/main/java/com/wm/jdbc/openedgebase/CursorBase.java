package com.wm.jdbc.openedgebase;

import java.sql.SQLException;

/**
 * A cursor over rows held by the driver. currentRow counts from 1; 0 is before the first row.
 */
public abstract class CursorBase
{
    private static String footprint = "$Revision: #1 $";

    public int currentRow;
    public int rowCount;
    protected ValueFactory valueFactory = new ValueFactory();

    public abstract void close() throws SQLException;

    public abstract int getType();

    public abstract DataValue getValue(int column, int columnType) throws SQLException;
}
