/*
 * Runs SQL for JDBC callers; every execute path funnels into run, which closes the current result,
 * builds a fresh StatementContext from the connection's context, binds parameters and executes it
 * under the connection's network mutex. An update leaves its count in updateCount, deactivates the
 * context at once and calls commitIfAutoCommit on the connection. A query instead hands its
 * still-live context to a new SequeLinkResultSet, which becomes the current result. At most one
 * result is current: each execution, getMoreResults and close drop it first. Strings from addBatch
 * accumulate until executeBatch passes them all to the connection.
 */
package com.solsario.sequelink.jdbc;

import com.solsario.sequelink.ctxt.stmt.StatementContext;
import com.solsario.sequelink.ssp.Message;
import com.solsario.sequelink.util.UnSyncVector;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.List;

/**
 * Runs SQL on the server, each execution in a statement context of its own; a batch goes out as
 * one NIMMEDIATE of the session.
 */
public class SequeLinkStatement implements Statement
{
	protected final SequeLinkConnection con;
	private final int resultSetType;
	private int maxFieldSize;
	private int fetchSize;
	private SequeLinkResultSet resultSet;
	/**
	 * -1 means no update count is current; only an execution whose context reports zero or more
	 * replaces it.
	 */
	private int updateCount = -1;
	/**
	 * Holds the SQL strings from addBatch in order, and is emptied after every executeBatch,
	 * whether that succeeds or throws.
	 */
	private final UnSyncVector batch = new UnSyncVector();
	/**
	 * Once set it stays true, and checkOpen then rejects further use of the statement.
	 */
	private boolean closed;

	SequeLinkStatement(SequeLinkConnection con, int resultSetType)
	{
		this.con = con;
		this.resultSetType = resultSetType;
	}

	void checkOpen() throws SQLException
	{
		// The statement's own closed flag is checked before the connection's, so either being
		// closed stops the call.
		if (closed)
			throw Message.Gen.getSqlException(7413);
		con.checkClosed();
	}

	/**
	 * Runs sql with the parameters given (none for a plain statement); answers whether it gave a
	 * result set.
	 */
	boolean run(String sql, List<Object> parameters) throws SQLException
	{
		checkOpen();
		// Closes the previous result set before a new execution, so a statement never has two live
		// results.
		closeResult();
		// Each execution gets its own context, and maxFieldSize is copied into it here, so a
		// change to the limit applies from the next run on.
		StatementContext stmtCtxt = new StatementContext(con.getContext());
		stmtCtxt.setMaxFieldSize(maxFieldSize);
		// Binding, executing and, for an update, deactivating and committing all happen while
		// holding the connection's network mutex.
		synchronized (con.getNetMutex())
		{
			try
			{
				// Context parameters are 1-based: list element 0 is bound as parameter 1.
				for (int i = 0; i < parameters.size(); i++)
					stmtCtxt.getParameters().setObject(i + 1, parameters.get(i));
				stmtCtxt.execute(sql, con.diagnosticList);
			}
			catch (SQLException e)
			{
				// Releases the context before rethrowing; an error from that release is dropped,
				// so the caller sees the execution's own exception.
				try
				{
					stmtCtxt.deactivate(con.diagnosticList);
				}
				catch (SQLException ignored)
				{
				}
				throw e;
			}
			// A count of zero or more marks an update: its context is deactivated before the
			// commit check, and no result set is made.
			if (stmtCtxt.getUpdateCount() >= 0)
			{
				updateCount = stmtCtxt.getUpdateCount();
				stmtCtxt.deactivate(con.diagnosticList);
				con.commitIfAutoCommit();
				return false;
			}
		}
		// Otherwise the context stays active inside the result set, which is built after the mutex
		// is released.
		resultSet = new SequeLinkResultSet(stmtCtxt, con, resultSetType);
		resultSet.setStatement(this);
		// Passes the fetch size as it is now; a later setFetchSize on the statement does not reach
		// this result set.
		resultSet.setFetchSize(fetchSize);
		return true;
	}

	private void closeResult() throws SQLException
	{
		// The count is reset before the result set is closed.
		updateCount = -1;
		if (resultSet != null)
			resultSet.close();
		resultSet = null;
	}

	public boolean execute(String sql) throws SQLException
	{
		return run(sql, List.of());
	}

	public ResultSet executeQuery(String sql) throws SQLException
	{
		// The SQL has already run when this check fails, so an update it made is already done, and
		// committed if the connection auto-commits.
		if (!execute(sql))
			throw Message.Gen.getSqlException(7414, "did not give");
		return resultSet;
	}

	public int executeUpdate(String sql) throws SQLException
	{
		// When the SQL gave a result set, that set remains the current result when this throws.
		if (execute(sql))
			throw Message.Gen.getSqlException(7414, "gave");
		return updateCount;
	}

	public ResultSet getResultSet() throws SQLException
	{
		checkOpen();
		return resultSet;
	}

	public int getUpdateCount() throws SQLException
	{
		checkOpen();
		return updateCount;
	}

	public boolean getMoreResults() throws SQLException
	{
		checkOpen();
		// Only one result per execution exists, so this closes it, leaves the update count at -1
		// and reports no further result.
		closeResult();
		return false;
	}

	public void addBatch(String sql) throws SQLException
	{
		checkOpen();
		batch.addElement(sql);
	}

	public void clearBatch() throws SQLException
	{
		batch.clear();
	}

	/**
	 * Runs the statements added; a failing one throws a BatchUpdateException with the counts of
	 * those before it.
	 */
	public int[] executeBatch() throws SQLException
	{
		checkOpen();
		// Closes any result set from an earlier query before the batch is sent.
		closeResult();
		try
		{
			return con.executeBatch(batch);
		}
		finally
		{
			// Runs even when the connection throws, so the next executeBatch does not send the
			// same strings again.
			batch.clear();
		}
	}

	public int getMaxFieldSize() throws SQLException
	{
		return maxFieldSize;
	}

	public void setMaxFieldSize(int max) throws SQLException
	{
		// The value is only stored here; run copies it into the next context.
		maxFieldSize = max;
	}

	public int getFetchSize() throws SQLException
	{
		return fetchSize;
	}

	public void setFetchSize(int rows) throws SQLException
	{
		fetchSize = rows;
	}

	public int getResultSetType() throws SQLException
	{
		return resultSetType;
	}

	public int getResultSetConcurrency() throws SQLException
	{
		// Every result set this statement reports is read-only, whatever resultSetType was asked
		// for.
		return ResultSet.CONCUR_READ_ONLY;
	}

	public Connection getConnection() throws SQLException
	{
		return con;
	}

	public SQLWarning getWarnings() throws SQLException
	{
		// No warnings are ever kept here, so this always answers null.
		return null;
	}

	public void clearWarnings() throws SQLException
	{
	}

	public boolean isClosed() throws SQLException
	{
		return closed;
	}

	public void close() throws SQLException
	{
		// A second close does nothing; close releases only the current result, not the connection.
		if (closed)
			return;
		closeResult();
		closed = true;
	}

	public boolean isWrapperFor(Class<?> iface)
	{
		return iface.isInstance(this);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		// Unlike the metadata class, a failed unwrap here throws SQLFeatureNotSupportedException.
		if (!iface.isInstance(this))
			throw new SQLFeatureNotSupportedException();
		return iface.cast(this);
	}

	public void cancel() throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void closeOnCompletion() throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public boolean execute(String arg0, int[] arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public boolean execute(String arg0, String[] arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public boolean execute(String arg0, int arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public int executeUpdate(String arg0, int[] arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public int executeUpdate(String arg0, String[] arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public int executeUpdate(String arg0, int arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public int getFetchDirection() throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public ResultSet getGeneratedKeys() throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public int getMaxRows() throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public boolean getMoreResults(int arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public int getQueryTimeout() throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public int getResultSetHoldability() throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public boolean isCloseOnCompletion() throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public boolean isPoolable() throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void setCursorName(String arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void setEscapeProcessing(boolean arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void setFetchDirection(int arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void setMaxRows(int arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void setPoolable(boolean arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void setQueryTimeout(int arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
