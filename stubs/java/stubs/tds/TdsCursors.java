/*
 * Part of the stand-in for SQL Server (see TdsStandIn): server cursors.
 */
package stubs.tds;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * The cursor procedures, over an H2 result set kept per cursor: sp_cursoropen (id 2) runs the
 * query scrollable, and updatable unless its concurrency option is 1 (read only); sp_cursorfetch
 * (7) sends the row of an absolute number (fetch type 0x10), or for fetch type 0x100 the current
 * row number and the row count; sp_cursor (1) updates (1), deletes (2) or inserts (4) through the
 * H2 result set, which changes the table; sp_cursorclose (9) closes it.
 */
final class TdsCursors
{
    /**
     * An open cursor: its statement, result set and the TDS types of its columns.
     */
    static final class Cursor
    {
        Statement statement;
        ResultSet rows;
        List<TdsSession.Column> columns = new ArrayList<TdsSession.Column>();
        int count;
    }

    final TdsSession session;

    TdsCursors(TdsSession session)
    {
        this.session = session;
    }

    private void returnValue(int ordinal, String name, int value) throws IOException
    {
        TdsStandIn.Out out = session.out;
        out.b(0xAC).s(ordinal).bvarchar(name).b(1).i(0).s(1).b(0x26).b(4).b(4).i(value);
    }

    private void columns(Cursor cursor) throws IOException
    {
        TdsStandIn.Out out = session.out;
        out.b(0x81).s(cursor.columns.size());
        for (TdsSession.Column c : cursor.columns)
        {
            out.i(0).s(1);
            c.typeInfo(out);
            out.bvarchar(c.name);
        }
    }

    private Cursor cursor(Object handle) throws SQLException
    {
        Cursor cursor = session.cursors.get(((Number) handle).intValue());
        if (cursor == null)
            throw new SQLException("Invalid cursor handle " + handle + ".", "S0001", 16900);
        return cursor;
    }

    /**
     * Runs cursor procedure procedure ("#" and its id); false for any other procedure.
     */
    boolean call(String procedure, List<String> names, List<Object> values) throws IOException, SQLException
    {
        switch (procedure)
        {
        case "#2":
            open((String) values.get(1), ((Number) values.get(3)).intValue());
            return true;
        case "#7":
            // Only fetch type 0x10 (absolute) sends a row, and 0x100 sends the position. Any other
            // fetch type, such as first, next or relative, sends no row. The fourth argument, the
            // number of rows, is never read, so at most one row comes back, where SQL Server's
            // sp_cursorfetch fetches that many rows.
            fetch(cursor(values.get(0)), ((Number) values.get(1)).intValue(), ((Number) values.get(2) == null ? 0 : ((Number) values.get(2)).intValue()));
            return true;
        case "#1":
            modify(cursor(values.get(0)), ((Number) values.get(1)).intValue(), names, values);
            return true;
        case "#9":
        {
            Cursor cursor = cursor(values.get(0));
            session.cursors.remove(((Number) values.get(0)).intValue());
            cursor.statement.close();
            return true;
        }
        default:
            return false;
        }
    }

    private void open(String sql, int concurrency) throws IOException, SQLException
    {
        Statement statement = session.db.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,
            concurrency == 1 ? ResultSet.CONCUR_READ_ONLY : ResultSet.CONCUR_UPDATABLE);
        if (!statement.execute(sql))
        {
            session.out.b(0xFF).s(0x11).s(0xC1).l(statement.getUpdateCount());
            statement.close();
            returnValue(0, "@cursor", 0);
            return;
        }
        Cursor cursor = new Cursor();
        cursor.statement = statement;
        cursor.rows = statement.getResultSet();
        ResultSetMetaData md = cursor.rows.getMetaData();
        for (int i = 1; i <= md.getColumnCount(); i++)
            cursor.columns.add(new TdsSession.Column(md.getColumnLabel(i), md.getColumnType(i), md.getColumnTypeName(i), md.getPrecision(i),
                md.getScale(i), false));
        cursor.rows.last();
        cursor.count = cursor.rows.getRow();
        cursor.rows.beforeFirst();
        int handle = session.nextCursor++;
        session.cursors.put(handle, cursor);
        columns(cursor);
        session.out.b(0xFF).s(0x01).s(0xC1).l(0);
        returnValue(0, "@cursor", handle);
        // @scrollopt always comes back as 1 whatever the client asked, where SQL Server returns
        // the scroll option it actually used.
        returnValue(2, "@scrollopt", 1);
        returnValue(3, "@ccopt", concurrency);
        returnValue(4, "@rowcount", cursor.count);
    }

    private void fetch(Cursor cursor, int fetchType, int rowNum) throws IOException, SQLException
    {
        if (fetchType == 0x100)
        {
            returnValue(2, "@rownum", cursor.rows.getRow());
            returnValue(3, "@nrows", cursor.count);
            return;
        }
        columns(cursor);
        int sent = 0;
        if (fetchType == 0x10 && cursor.rows.absolute(rowNum))
        {
            int n = cursor.columns.size();
            Object[] values = new Object[n];
            byte[] nulls = new byte[(n + 7) / 8];
            for (int i = 0; i < n; i++)
            {
                values[i] = cursor.rows.getObject(i + 1);
                if (values[i] == null)
                    nulls[i >> 3] |= 1 << (i & 7);
            }
            session.out.b(0xD2);
            for (byte b : nulls)
                session.out.b(b);
            for (int i = 0; i < n; i++)
            {
                if (values[i] != null)
                    cursor.columns.get(i).value(session.out, values[i]);
            }
            sent = 1;
        }
        session.out.b(0xFF).s(0x11).s(0xC1).l(sent);
    }

    private void modify(Cursor cursor, int operation, List<String> names, List<Object> values) throws IOException, SQLException
    {
        ResultSet rows = cursor.rows;
        // The third argument, the row number in the fetch buffer, is never read, so the operation
        // acts on the H2 cursor's current row. Any operation code other than 2 or 4, such as SQL
        // Server's lock or refresh, runs as an update here.
        if (operation == 2)
            rows.deleteRow();
        else
        {
            if (operation == 4)
                rows.moveToInsertRow();
            for (int i = 4; i < values.size(); i++)
                rows.updateObject(names.get(i).substring(1), values.get(i));
            if (operation == 4)
            {
                rows.insertRow();
                rows.moveToCurrentRow();
            }
            else
                rows.updateRow();
        }
        session.out.b(0xFF).s(0x11).s(0xC1).l(1);
    }
}
