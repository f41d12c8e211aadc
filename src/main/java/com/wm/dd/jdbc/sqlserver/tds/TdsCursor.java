package com.wm.dd.jdbc.sqlserver.tds;

import com.wm.dd.jdbc.sqlserverbase.BaseData;
import com.wm.dd.jdbc.sqlserverbase.StatementContext;
import com.wm.dd.sqlserverutil.UtilException;
import com.wm.jdbc.sqlserver.DataValue;
import com.wm.jdbc.sqlserver.ParameterSet;
import com.wm.jdbc.sqlserver.TdsPacketWriter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Types;
import java.util.List;

/**
 * A server cursor, driven by the sp_cursor procedures: sp_cursoropen (id 2) opens it on the SQL,
 * sp_cursorfetch (7) reads a row by its number, sp_cursor (1) updates (1), deletes (2) or inserts
 * (4) through it, sp_cursorclose (9) closes it. The cursor keeps the current row number: 0 before
 * the first row, totalRows + 1 after the last.
 */
public class TdsCursor extends TdsRequest
{
    private static String footprint = "$Revision: #1 $";

    final int type;
    final int concurrency;
    int handle;
    int totalRows;
    int position;
    boolean deleted;
    int fetchMode;
    int version;
    private int procId;
    private String[] names;
    private TdsParameter[] arguments;

    public TdsCursor(TdsConnection connection, StatementContext statement, TdsPacketWriter writer, int type, int concurrency)
    {
        super(connection, statement, writer);
        this.type = type;
        this.concurrency = concurrency;
        // Every request of a cursor is an RPC.
        setParameters(new ParameterSet());
    }

    static TdsParameter number(Integer value, boolean output)
    {
        TdsParameter parameter = new TdsParameter();
        parameter.jdbcType = Types.INTEGER;
        parameter.value = value;
        parameter.output = output;
        return parameter;
    }

    /**
     * Sends an RPC of the cursor procedure procId with the named parameters.
     */
    private void call(int procId, String[] names, TdsParameter... arguments) throws SQLException
    {
        this.procId = procId;
        this.names = names;
        this.arguments = arguments;
        send(null);
        // The columns stay known while the answers that change rows carry none.
        DataValue[] known = columns;
        startResponse();
        columns = known;
    }

    /**
     * The RPC of the cursor procedure that call() asks for.
     */
    protected void writeRpc() throws UtilException
    {
        channel.startMessage(3);
        writer.writeShort(0xFFFF);
        writer.writeShort(procId);
        writer.writeShort(0);
        for (int i = 0; i < arguments.length; i++)
            writeParameter(names == null ? "" : names[i], arguments[i]);
        writer.flush();
    }

    /**
     * Reads the whole answer; the columns of its first row, if it has one, are read whole.
     */
    private boolean readAnswer(List<SQLWarning> warnings) throws SQLException
    {
        boolean row = false;
        while (!complete)
        {
            int token = nextToken(warnings);
            if (token == 0xD1 || token == 0xD2)
            {
                for (int i = 1; i <= columns.length; i++)
                {
                    int jdbcType = columns[i - 1].getJdbcType();
                    boolean binary = jdbcType == Types.BINARY || jdbcType == Types.VARBINARY || jdbcType == Types.LONGVARBINARY;
                    readColumn(i, binary ? 19 : 20);
                }
                onRow = false;
                row = true;
            }
        }
        rowsPending = false;
        return row;
    }

    private int returnValue(int index) throws SQLException
    {
        return returnValues.get(index).streamValue.getInt(channel.exceptionFactory);
    }

    /**
     * Opens the cursor on sql: static for TYPE_SCROLL_INSENSITIVE, keyset for
     * TYPE_SCROLL_SENSITIVE, dynamic otherwise; optimistic for CONCUR_UPDATABLE, read only
     * otherwise. True when the SQL gives a result set, whose columns are then known.
     */
    public boolean open(String sql) throws SQLException
    {
        int scrollOption = type == ResultSet.TYPE_SCROLL_INSENSITIVE ? 8 : type == ResultSet.TYPE_SCROLL_SENSITIVE ? 1 : 2;
        int concurrencyOption = concurrency == ResultSet.CONCUR_UPDATABLE ? 4 : 1;
        call(2, null, number(null, true), text(sql), number(scrollOption, true), number(concurrencyOption, true), number(null, true));
        readAnswer(warnings);
        if (columns == null)
            return false;
        handle = returnValue(0);
        totalRows = returnValue(3);
        position = 0;
        return true;
    }

    /**
     * Reads row rowNum (from 1) into the columns.
     */
    private boolean fetch(int rowNum, List<SQLWarning> warnings) throws SQLException
    {
        call(7, null, number(handle, false), number(0x10, false), number(rowNum, false), number(1, false));
        position = rowNum;
        deleted = false;
        return readAnswer(warnings);
    }

    public boolean absolute(int rowNum, List<SQLWarning> warnings) throws SQLException
    {
        int target = rowNum >= 0 ? rowNum : totalRows + 1 + rowNum;
        if (target >= 1 && target <= totalRows)
            return fetch(target, warnings);
        position = target < 1 ? 0 : totalRows + 1;
        return false;
    }

    public boolean relative(int rows, List<SQLWarning> warnings) throws SQLException
    {
        int target = position + rows;
        if (target >= 1 && target <= totalRows)
            return fetch(target, warnings);
        position = target < 1 ? 0 : totalRows + 1;
        return false;
    }

    public boolean first(List<SQLWarning> warnings) throws SQLException
    {
        return absolute(1, warnings);
    }

    public boolean last(List<SQLWarning> warnings) throws SQLException
    {
        return absolute(-1, warnings);
    }

    public boolean next(List<SQLWarning> warnings) throws SQLException
    {
        return position <= totalRows && relative(1, warnings);
    }

    public boolean previous(List<SQLWarning> warnings) throws SQLException
    {
        return position >= 1 && relative(-1, warnings);
    }

    public void beforeFirst(List<SQLWarning> warnings)
    {
        position = 0;
    }

    public void afterLast(List<SQLWarning> warnings)
    {
        position = totalRows + 1;
    }

    public boolean isFirst(List<SQLWarning> warnings)
    {
        return totalRows > 0 && position == 1;
    }

    public boolean isLast(List<SQLWarning> warnings)
    {
        return totalRows > 0 && position == totalRows;
    }

    public boolean isBeforeFirst(List<SQLWarning> warnings)
    {
        return totalRows > 0 && position == 0;
    }

    public boolean isAfterLast(List<SQLWarning> warnings)
    {
        return totalRows > 0 && position > totalRows;
    }

    public int getRow(List<SQLWarning> warnings)
    {
        return position >= 1 && position <= totalRows ? position : 0;
    }

    public int getRowCount(List<SQLWarning> warnings)
    {
        return totalRows;
    }

    public int getType() throws SQLException
    {
        return type;
    }

    public int getConcurrency() throws SQLException
    {
        return concurrency;
    }

    public void setFetchMode(int fetchMode, int version)
    {
        this.fetchMode = fetchMode;
        this.version = version;
    }

    /**
     * The cursor knows itself whether the current row was deleted through it.
     */
    public boolean hasDeletedFlag()
    {
        return true;
    }

    public boolean isRowDeleted()
    {
        return deleted;
    }

    public int getStatusColumn()
    {
        return columns.length;
    }

    /**
     * Changes the current row through the cursor: operation 1 updates it with the values that are
     * set, 2 deletes it, 4 inserts a row of the values. Each value is sent as a parameter named
     * after its column.
     */
    public void modifyRow(int operation, BaseData[] values, List<SQLWarning> warnings) throws SQLException
    {
        int count = 0;
        if (values != null)
        {
            for (BaseData value : values)
                count += value == null ? 0 : 1;
        }
        String[] names = new String[4 + count];
        TdsParameter[] parameters = new TdsParameter[4 + count];
        parameters[0] = number(handle, false);
        parameters[1] = number(operation, false);
        parameters[2] = number(operation == 4 ? 0 : 1, false);
        parameters[3] = text("");
        names[0] = "@cursor";
        names[1] = "@optype";
        names[2] = "@rownum";
        names[3] = "@table";
        for (int i = 0, n = 4; values != null && i < values.length; i++)
        {
            if (values[i] == null)
                continue;
            TdsParameter parameter = new TdsParameter();
            parameter.jdbcType = values[i].type;
            parameter.value = values[i].getObject();
            parameters[n] = parameter;
            names[n++] = "@" + columns[i].getStringValue();
        }
        call(1, names, parameters);
        readAnswer(warnings);
        if (operation == 2)
            deleted = true;
        if (operation == 4 || operation == 2)
        {
            call(7, null, number(handle, false), number(0x100, false), number(null, true), number(null, true));
            readAnswer(warnings);
            totalRows = returnValue(1);
        }
    }

    /**
     * A cursor that moves forward only reads its rows one after the other.
     */
    public boolean nextRow(List<SQLWarning> warnings) throws SQLException
    {
        return next(warnings);
    }

    /**
     * Done with the rows: the cursor is closed.
     */
    public void skipRemainingRows(List<SQLWarning> warnings) throws SQLException
    {
        if (handle != 0)
        {
            call(9, null, number(handle, false));
            handle = 0;
            readAnswer(warnings);
        }
    }
}
