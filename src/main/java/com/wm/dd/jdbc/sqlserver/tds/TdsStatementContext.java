package com.wm.dd.jdbc.sqlserver.tds;

import com.wm.dd.jdbc.sqlserver.SQLServerImplConnection;
import com.wm.dd.jdbc.sqlserverbase.BaseDataValue;
import com.wm.dd.jdbc.sqlserverbase.RowData;
import com.wm.dd.jdbc.sqlserverbase.StatementContext;
import com.wm.jdbc.sqlserver.SequentialRowData;

import java.sql.SQLException;

/**
 * A statement's requests on a TDS connection: its SQL sent as a batch, its result sets read row
 * by row through SequentialRowData.
 */
public class TdsStatementContext extends StatementContext
{
    private static String footprint = "$Revision: #1 $";

    final TdsConnection tds;
    TdsRequest request;
    RowData rows;

    public TdsStatementContext(SQLServerImplConnection connection)
    {
        super(connection);
        this.tds = connection.tdsConnection;
    }

    public boolean execute(String sql) throws SQLException
    {
        close();
        request = new TdsRequest(tds, this, tds.writer);
        request.setSql(sql);
        return position(request.execute(1, null));
    }

    boolean position(boolean isResultSet)
    {
        rows = null;
        if (isResultSet)
        {
            SequentialRowData sequential = new SequentialRowData();
            sequential.setTdsReader(request);
            rows = sequential;
            rows.statement = this;
            rows.exceptions = tds.exceptionFactory;
            rows.warnings = warnings;
        }
        return isResultSet;
    }

    public boolean nextResult() throws SQLException
    {
        return request != null && position(request.nextResult(warnings));
    }

    public long getUpdateCount()
    {
        return request == null || rows != null ? -1 : request.rowCount;
    }

    public RowData getRowData()
    {
        return rows;
    }

    public BaseDataValue[] getColumns()
    {
        return request.columns;
    }

    public void cancel() throws SQLException
    {
        tds.attentionPending = true;
        synchronized (tds.writer)
        {
            new ExecuteRequest(tds, tds.reader, tds.writer).send(null);
        }
    }

    public void close() throws SQLException
    {
        TdsRequest running = request;
        request = null;
        rows = null;
        if (running != null)
            running.release();
    }
}
