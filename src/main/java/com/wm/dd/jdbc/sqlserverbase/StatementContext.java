package com.wm.dd.jdbc.sqlserverbase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.ArrayList;
import java.util.List;

/**
 * What a statement runs through on its connection: the kind of query (for metadata queries, the
 * method that asked for it), its parameters, how rows are fetched, and the protocol's running of
 * its SQL and results, which the driver's impl connection provides.
 */
public abstract class StatementContext
{
    private static String footprint = "$Revision: #1 $";

    public int queryType;
    public BaseImplConnection connection;
    public List<Object> parameters;
    public final List<SQLWarning> warnings = new ArrayList<SQLWarning>();
    public int resultSetType = ResultSet.TYPE_FORWARD_ONLY;
    public int resultSetConcurrency = ResultSet.CONCUR_READ_ONLY;
    int fetchMode;

    protected StatementContext(BaseImplConnection connection)
    {
        this.connection = connection;
    }

    /**
     * 0 fetches through the server cursor; any other value moves over rows held by the driver.
     */
    public int getFetchMode()
    {
        return fetchMode;
    }

    /**
     * Runs sql and moves to its first result; true when that is a result set.
     */
    public abstract boolean execute(String sql) throws SQLException;

    /**
     * Calls procedure with the arguments, strings sent as NVARCHAR and integers as INTEGER, and
     * moves to its first result; true when that is a result set.
     */
    public abstract boolean executeProcedure(String procedure, Object... arguments) throws SQLException;

    /**
     * Moves to the next result; true when that is a result set.
     */
    public abstract boolean nextResult() throws SQLException;

    /**
     * The count of the current result, or -1 when it is a result set or there are no more.
     */
    public abstract long getUpdateCount();

    /**
     * The rows of the current result set, or null.
     */
    public abstract RowData getRowData();

    /**
     * The columns of the current result set.
     */
    public abstract BaseDataValue[] getColumns();

    /**
     * Asks the server to stop the running request; the thread that reads its results then gets
     * an SQLException.
     */
    public abstract void cancel() throws SQLException;

    /**
     * Reads and drops what is left of the results.
     */
    public abstract void close() throws SQLException;

    /**
     * Makes count parameters, all unset.
     */
    public abstract void setParameterCount(int count);

    /**
     * Sets parameter index (from 1) to value, sent as jdbcType; a Reader or InputStream value is
     * read when the statement runs.
     */
    public abstract void setParameter(int index, int jdbcType, Object value) throws SQLException;

    public abstract void clearParameters();

    /**
     * Makes the statement a call of procedure: its parameter markers are its arguments, the
     * first one its return value when returnValue is set. The types of the parameters are asked
     * of the server from the call's SQL, given as exec [? =] procedure arguments.
     */
    public abstract void prepareCall(String execSql, String procedure, boolean returnValue) throws SQLException;

    /**
     * The type of parameter index, as the server gave it or as it is sent.
     */
    public abstract String getParameterTypeName(int index) throws SQLException;

    /**
     * The return status of the last procedure call, which comes after its results: the results
     * not read yet are dropped.
     */
    public abstract int getReturnStatus() throws SQLException;
}
