/*
 * Runs SQL through connection.impl and tracks one current outcome: either a ResultSetHelper from
 * the class creator or an update count. Plain SQL texts go through a single StatementHelper that
 * is created lazily and has its sql swapped on each call, while StatementHelper instances pass
 * themselves to run. Each run first rejects a closed statement, closes the previous result and
 * copies fetchSize onto the helper. When no result set comes back and auto-commit is on, it
 * commits through the impl. After close, run fails with message 6008.
 */
package com.wm.jdbc.db2base;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * A statement of a connection: runs SQL through the impl connection and hands out the result set
 * the class creator gives for a query. Under auto-commit a statement without a result set is
 * committed once it has run.
 */
public class StatementImpl implements Statement
{
    private static String footprint = "$Revision: #1 $";

    public BaseConnection connection;
    public int resultSetType;
    public int resultSetConcurrency;
    public int resultSetHoldability;
    /**
     * Recorded by init; none of the methods shown reads it.
     */
    public boolean isInternal;
    /**
     * Copied onto the helper at each run, so a change takes effect on the next run.
     */
    public int fetchSize;
    /**
     * The open result of the last run, or null; closeResult closes it before the next run.
     */
    private ResultSetHelper resultSet;
    /**
     * The helper each SQL text of this statement runs through, so that they share its section.
     */
    private StatementHelper helper;
    /**
     * -1 unless the last run gave no result set, in which case it holds the helper's count.
     */
    private int updateCount = -1;
    private boolean closed;

    /**
     * Leaves connection null; init must run before any statement is executed.
     */
    public StatementImpl()
    {
    }

    public StatementImpl(BaseConnection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        init(connection, resultSetType, resultSetConcurrency, resultSetHoldability, false);
    }

    public void init(BaseConnection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability, boolean isInternal) throws SQLException
    {
        this.connection = connection;
        this.resultSetType = resultSetType;
        this.resultSetConcurrency = resultSetConcurrency;
        this.resultSetHoldability = resultSetHoldability;
        this.isInternal = isInternal;
    }

    public boolean execute(String sql) throws SQLException
    {
        // The helper is created on the first call with this statement's result set settings; later
        // calls reuse it.
        if (helper == null)
            helper = DriverSupport.classCreator.newStatementHelper(connection, sql, resultSetType, resultSetConcurrency, resultSetHoldability);
        // Set on every call because the helper may have been created for an earlier SQL text.
        helper.sql = sql;
        return run(helper);
    }

    /**
     * Runs the prepared SQL of the helper: a result set, or the rows changed, committed under
     * auto-commit.
     */
    protected boolean run(StatementHelper helper) throws SQLException
    {
        // A closed statement fails with error 6008 before anything reaches the server.
        if (closed)
            throw connection.messages.createException(6008);
        // Closing first releases the previous result and resets updateCount to -1, so a failed
        // execute leaves neither behind.
        closeResult();
        helper.fetchSize = fetchSize;
        // A null info means no result set; the impl is expected to have set helper.updateCount by
        // then.
        StatementInfo info = connection.impl.execute(helper);
        if (info == null)
        {
            updateCount = helper.updateCount;
            // The commit happens only on this path, so a query's result set is never committed
            // here.
            if (connection.autoCommit)
                connection.impl.commit();
            return false;
        }
        resultSet = DriverSupport.classCreator.newResultSetHelper(helper, info);
        // Setting the owner ties the result set back to this statement.
        resultSet.owner = this;
        return true;
    }

    public ResultSet executeQuery(String sql) throws SQLException
    {
        return resultSet(execute(sql));
    }

    public int executeUpdate(String sql) throws SQLException
    {
        return updateCount(execute(sql));
    }

    /**
     * The result set of a statement that ran, which must have given one.
     */
    protected ResultSet resultSet(boolean hasResultSet) throws SQLException
    {
        // SQLSTATE 07000 is used when a query was expected but the SQL changed rows instead.
        if (!hasResultSet)
            throw new SQLException("The statement gave no result set.", "07000");
        return resultSet;
    }

    /**
     * The rows a statement that ran changed; one that gave a result set fails, its result closed.
     */
    protected int updateCount(boolean hasResultSet) throws SQLException
    {
        if (hasResultSet)
        {
            // The result is closed so it is not left open when the caller wanted a count.
            closeResult();
            throw new SQLException("The statement gave a result set.", "07000");
        }
        return updateCount;
    }

    /**
     * Resetting updateCount to -1 follows the JDBC rule that -1 means no count is available.
     */
    private void closeResult() throws SQLException
    {
        if (resultSet != null)
            resultSet.close();
        resultSet = null;
        updateCount = -1;
    }

    public ResultSet getResultSet() throws SQLException
    {
        return resultSet;
    }

    public int getUpdateCount() throws SQLException
    {
        return updateCount;
    }

    /**
     * Each execution yields one result, so this closes it and returns false; getUpdateCount then
     * gives -1, which JDBC reads as no more results.
     */
    public boolean getMoreResults() throws SQLException
    {
        closeResult();
        return false;
    }

    /**
     * A second close does nothing further, because closeResult runs only while the statement is
     * still open.
     */
    public void close() throws SQLException
    {
        if (!closed)
            closeResult();
        closed = true;
    }

    public boolean isClosed() throws SQLException
    {
        return closed;
    }

    public void setFetchSize(int rows) throws SQLException
    {
        fetchSize = rows;
    }

    public int getFetchSize() throws SQLException
    {
        return fetchSize;
    }

    public Connection getConnection() throws SQLException
    {
        return connection;
    }

    /**
     * No warnings are ever collected, so this always gives null and clearWarnings has nothing to
     * clear.
     */
    public SQLWarning getWarnings() throws SQLException
    {
        return null;
    }

    public void clearWarnings() throws SQLException
    {
    }

    public int getResultSetType() throws SQLException
    {
        return resultSetType;
    }

    public int getResultSetConcurrency() throws SQLException
    {
        return resultSetConcurrency;
    }

    public int getResultSetHoldability() throws SQLException
    {
        return resultSetHoldability;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return iface.isInstance(this);
    }

    /**
     * Only this object's own types can be unwrapped; any other interface fails with
     * SQLFeatureNotSupportedException.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        if (!iface.isInstance(this))
            throw new SQLFeatureNotSupportedException();
        return iface.cast(this);
    }

    public int getMaxFieldSize() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setMaxFieldSize(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxRows() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setMaxRows(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setEscapeProcessing(boolean b) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getQueryTimeout() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setQueryTimeout(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Asks the server to interrupt what the connection runs; a query being read ends with an
     * SQLException.
     */
    public void cancel() throws SQLException
    {
        connection.impl.cancel();
    }

    public void setCursorName(String string) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setFetchDirection(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getFetchDirection() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void addBatch(String string) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void clearBatch() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Batching is not offered; each SQL text must run through its own execute call.
     */
    public int[] executeBatch() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean getMoreResults(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public java.sql.ResultSet getGeneratedKeys() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int executeUpdate(String string, int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int executeUpdate(String string, int[] ints) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int executeUpdate(String string, String[] strings) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The generated-key forms of execute and executeUpdate are not offered, matching
     * getGeneratedKeys.
     */
    public boolean execute(String string, int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean execute(String string, int[] ints) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean execute(String string, String[] strings) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setPoolable(boolean b) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean isPoolable() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void closeOnCompletion() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean isCloseOnCompletion() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }
}
