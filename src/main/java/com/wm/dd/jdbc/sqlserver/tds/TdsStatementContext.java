/*
 * Runs a statement's requests on a TDS connection and exposes each result to the statement.
 * execute picks the path: a server cursor for scrollable or updatable results without parameters
 * or a procedure, and a TdsRequest for everything else. The rows of each result come from position
 * or attach. Parameters are 1-based slots in a ParameterSet of TdsParameter, with set tracking
 * which ones hold a value. values checks that set and reads any streams before sending. Each
 * execute closes the previous request first, so only one request of this context is live at a
 * time.
 */
package com.wm.dd.jdbc.sqlserver.tds;

import com.wm.dd.jdbc.sqlserver.SQLServerImplConnection;
import com.wm.dd.jdbc.sqlserverbase.BaseDataValue;
import com.wm.dd.jdbc.sqlserverbase.RowData;
import com.wm.dd.jdbc.sqlserverbase.StatementContext;
import com.wm.jdbc.sqlserver.BaseRowData;
import com.wm.jdbc.sqlserver.CursoredRowData;
import com.wm.jdbc.sqlserver.MetaDataColumnData;
import com.wm.jdbc.sqlserver.ParameterSet;
import com.wm.jdbc.sqlserver.ProcedureParamFetcher;
import com.wm.jdbc.sqlserver.SequentialRowData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * A statement's requests on a TDS connection: its SQL sent as a batch, or as an RPC request when
 * it has parameters or calls a procedure; its result sets read row by row through
 * SequentialRowData. A statement whose result sets scroll or update opens a server cursor
 * instead (TdsCursor and CursoredRowData).
 */
public class TdsStatementContext extends StatementContext
{
    private static String footprint = "$Revision: #1 $";

    final TdsConnection tds;
    TdsRequest request;
    RowData rows;
    ParameterSet parameters;
    /**
     * Indexed from 0 for parameter 1. An entry is true once setParameter has given that slot a
     * value.
     */
    boolean[] set;
    String procedure;
    /**
     * When true, parameter 1 is the call's return value: values never sends it and prepareCall
     * marks it as set.
     */
    boolean returnValue;

    public TdsStatementContext(SQLServerImplConnection connection)
    {
        super(connection);
        this.tds = connection.tdsConnection;
    }

    public boolean execute(String sql) throws SQLException
    {
        // Releasing the previous request reads what is left of its answer before the new one is
        // sent.
        close();
        // Only a plain SQL text opens a cursor. With parameters or a procedure, even a scrollable
        // statement takes the forward-only path below.
        if ((resultSetType != ResultSet.TYPE_FORWARD_ONLY || resultSetConcurrency != ResultSet.CONCUR_READ_ONLY)
            && (parameters == null || parameters.isEmpty()) && procedure == null)
        {
            TdsCursor cursor = new TdsCursor(tds, this, tds.writer, resultSetType, resultSetConcurrency);
            request = cursor;
            rows = null;
            if (!cursor.open(sql))
                return false;
            CursoredRowData cursored = new CursoredRowData();
            cursored.setTdsCursor(cursor);
            // The cursor's row count goes into totalRows; warnings from fetching it land in this
            // statement's warnings list.
            cursored.totalRows = cursor.getRowCount(warnings);
            attach(cursored);
            return true;
        }
        request = new TdsRequest(tds, this, tds.writer);
        request.setSql(sql);
        // Parameters are copied through values() on each execute, so an unset parameter fails here
        // before anything is sent.
        if (parameters != null)
            request.setParameters(values());
        request.setProcedure(procedure);
        return position(request.execute(1, null));
    }

    public boolean executeProcedure(String procedure, Object... arguments) throws SQLException
    {
        setParameterCount(arguments.length);
        for (int i = 0; i < arguments.length; i++)
            setParameter(i + 1, arguments[i] instanceof Integer ? Types.INTEGER : Types.NVARCHAR, arguments[i]);
        this.procedure = procedure;
        returnValue = false;
        // The SQL is null because, with procedure set, the request goes as an RPC naming the
        // procedure and never sends the SQL text.
        return execute(null);
    }

    /**
     * The rows of a result: those of a metadata query (a queryType set) reshaped for
     * DatabaseMetaData.
     */
    boolean position(boolean isResultSet)
    {
        rows = null;
        if (isResultSet)
        {
            // A set queryType means a metadata query, whose rows are reshaped. Otherwise rows are
            // read forward from the request.
            BaseRowData rowData = queryType != 0 ? new MetaDataColumnData() : new SequentialRowData();
            rowData.setTdsReader(request);
            attach(rowData);
        }
        return isResultSet;
    }

    /**
     * Makes rowData the rows of the current result.
     */
    void attach(RowData rowData)
    {
        rows = rowData;
        rows.statement = this;
        rows.exceptions = tds.exceptionFactory;
        rows.warnings = warnings;
    }

    public boolean nextResult() throws SQLException
    {
        return request != null && position(request.nextResult(warnings));
    }

    public long getUpdateCount()
    {
        // This is -1 when the current result is rows or when nothing has run; otherwise it is the
        // row count the request read last.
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
        // Attention is marked pending before sending. The send holds the writer's lock, the same
        // lock TdsRequest.send takes, so the attention cannot interleave with a request being
        // written.
        tds.attentionPending = true;
        synchronized (tds.writer)
        {
            new ExecuteRequest(tds, tds.reader, tds.writer).send(null);
        }
    }

    public void close() throws SQLException
    {
        TdsRequest running = request;
        // The field is cleared before release, so the context drops the request even if release
        // throws.
        request = null;
        rows = null;
        if (running != null)
            running.release();
    }

    public void setParameterCount(int count)
    {
        parameters = new ParameterSet();
        for (int i = 0; i < count; i++)
            parameters.add(new TdsParameter());
        set = new boolean[count];
    }

    TdsParameter parameter(int index) throws SQLException
    {
        // Indexes are 1-based: index 0, or anything past the count, throws the same error as an
        // unset parameter.
        if (parameters == null || index < 1 || index > parameters.size())
            throw tds.exceptionFactory.createException(6205, new String[] { Integer.toString(index) });
        return (TdsParameter) parameters.get(index - 1);
    }

    public void setParameter(int index, int jdbcType, Object value) throws SQLException
    {
        TdsParameter parameter = parameter(index);
        parameter.jdbcType = jdbcType;
        parameter.value = value;
        set[index - 1] = true;
    }

    public void clearParameters()
    {
        if (parameters != null)
        {
            for (int i = 0; i < parameters.size(); i++)
                ((TdsParameter) parameters.get(i)).value = null;
            set = new boolean[parameters.size()];
        }
    }

    /**
     * The parameters to send: streams read whole, the return value of a call left out.
     */
    ParameterSet values() throws SQLException
    {
        ParameterSet values = new ParameterSet();
        // With a return value, three parameters send only parameters 2 and 3.
        for (int i = returnValue ? 1 : 0; i < parameters.size(); i++)
        {
            TdsParameter parameter = (TdsParameter) parameters.get(i);
            if (!set[i])
                throw tds.exceptionFactory.createException(6205, new String[] { Integer.toString(i + 1) });
            try
            {
                if (parameter.value instanceof Reader)
                {
                    StringWriter text = new StringWriter();
                    ((Reader) parameter.value).transferTo(text);
                    parameter.value = text.toString();
                }
                else if (parameter.value instanceof InputStream)
                {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    ((InputStream) parameter.value).transferTo(bytes);
                    parameter.value = bytes.toByteArray();
                }
            }
            catch (IOException e)
            {
                throw new SQLException(e.getMessage(), "HY000", e);
            }
            values.add(parameter);
        }
        return values;
    }

    public void prepareCall(String execSql, String procedure, boolean returnValue) throws SQLException
    {
        this.procedure = procedure;
        this.returnValue = returnValue;
        if (parameters == null)
            setParameterCount(0);
        // The return value's slot never gets a value from the caller, so it is marked set up
        // front.
        if (returnValue)
            set[0] = true;
        new ProcedureParamFetcher(tds.exceptionFactory, tds, this, tds.writer, execSql, parameters, false).fetchParams();
    }

    public String getParameterTypeName(int index) throws SQLException
    {
        TdsParameter parameter = parameter(index);
        // The server's declared type is used when known; otherwise it is the type this driver
        // would declare for sp_executesql.
        return parameter.typeName != null ? parameter.typeName : parameter.declaration();
    }

    public int getReturnStatus() throws SQLException
    {
        if (request == null)
            return 0;
        rows = null;
        // Release reads the rest of the answer, which the return status is taken from; any unread
        // rows of the current result are dropped.
        request.release();
        return request.returnStatus;
    }
}
