/*
 * Runs SQL text through the connection's implConnection and keeps one current result, either an
 * open ResultSet or an update count. run closes any previous result set, executes, and when a
 * cursor comes back wraps it in an SqlStatement and a ResultSet made by
 * DriverSupport.classCreator; a null cursor means no result set. executeQuery and executeUpdate
 * build on execute and reject the other kind of result. Cursor events reach the statement through
 * eventOccurred and build its warning chain. Many optional Statement methods throw
 * SQLFeatureNotSupportedException.
 */
package com.wm.driver.jdbc.oraclebase;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * A statement of a connection. execute hands the SQL to the connection's impl connection; a result
 * with rows becomes a ResultSetImpl over its cursor.
 */
public class StatementImpl implements Statement, CursorEvents {
    private static String footprint = "$Revision: #1 $";

	public BaseConnection connection;
	public int resultSetType;
	public int resultSetConcurrency;
	public int resultSetHoldability;
	public boolean isInternal;
	public int fetchSize;
	/**
	 * -1 means no update count, the value JDBC uses for that case in getUpdateCount.
	 */
	public int updateCount = -1;
	public Value[] outValues;
	private ResultSet resultSet;
	private boolean closed;
	private SQLWarning warnings;

	public StatementImpl() {
	}

	public StatementImpl(BaseConnection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability) {
		init(connection, resultSetType, resultSetConcurrency, resultSetHoldability, false);
	}

	public ErrorMessages getErrors() {
		return connection.getErrorMessages();
	}

	public void init(BaseConnection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability, boolean isInternal) {
		this.connection = connection;
		this.resultSetType = resultSetType;
		this.resultSetConcurrency = resultSetConcurrency;
		this.resultSetHoldability = resultSetHoldability;
		this.isInternal = isInternal;
	}

	void checkOpen() throws SQLException {
		// This statement is checked before its connection, so a closed statement reports error
		// 6009 even when its connection is also closed.
		if (closed)
			throw getErrors().createException(6009);
		connection.checkOpen();
	}

	public boolean execute(String sql) throws SQLException {
		return run(sql, null);
	}

	protected boolean run(String sql, Object[] parameters) throws SQLException {
		checkOpen();
		// Any previous result set is closed before the new execution, so at most one stays open
		// per statement.
		closeResult();
		BaseCursor cursor = connection.implConnection.execute(sql, parameters, this);
		// run returns false here without touching updateCount, so executeUpdate reports whatever
		// that public field holds after the connection's execute.
		if (cursor == null)
			return false;
		// A result with rows resets the count to -1, since a query reports no update count.
		updateCount = -1;
		SqlStatement result = DriverSupport.classCreator.createSqlStatement(connection, sql, resultSetType, resultSetConcurrency, resultSetHoldability);
		result.cursor = cursor;
		// owner links the result back to this statement.
		result.owner = this;
		resultSet = DriverSupport.classCreator.createResultSet(result, null);
		return true;
	}

	public ResultSet executeQuery(String sql) throws SQLException {
		// A statement that produced no rows fails with error 6206, though the SQL has already run
		// by then.
		if (!execute(sql))
			throw getErrors().createException(6206);
		return resultSet;
	}

	public int executeUpdate(String sql) throws SQLException {
		// A result set that came back is closed before error 6207 is thrown, so none stays open.
		if (execute(sql)) {
			closeResult();
			throw getErrors().createException(6207);
		}
		return updateCount;
	}

	public ResultSet getResultSet() {
		return resultSet;
	}

	public int getUpdateCount() {
		// -1 while a result set is current, otherwise the stored count.
		return resultSet != null ? -1 : updateCount;
	}

	public boolean getMoreResults() throws SQLException {
		// Only one result is supported: moving on closes the current result set and leaves neither
		// rows nor a count, so the answer is always false.
		closeResult();
		updateCount = -1;
		return false;
	}

	private void closeResult() throws SQLException {
		if (resultSet != null) {
			// The field is cleared before r.close, so a close that throws does not leave this
			// statement pointing at that result.
			ResultSet r = resultSet;
			resultSet = null;
			r.close();
		}
	}

	public void close() throws SQLException {
		// Repeated calls do nothing; closed is set only after closeResult returns, so if that
		// throws the statement stays open.
		if (!closed) {
			closeResult();
			closed = true;
		}
	}

	public boolean isClosed() {
		return closed;
	}

	public Connection getConnection() {
		return connection;
	}

	public void setFetchSize(int rows) {
		// The value is kept and returned as given, with no range check.
		fetchSize = rows;
	}

	public int getFetchSize() {
		return fetchSize;
	}

	/**
	 * An event of a cursor becomes a warning of the statement.
	 */
	public void eventOccurred(int event) {
		// The event number serves as the error number: its message comes from the error messages,
		// it becomes the warning's vendor code, and the SQLState is null.
		SQLWarning warning = new SQLWarning(getErrors().createException(event).getMessage(), null, event);
		// Later warnings are appended to the end of the existing chain by setNextWarning.
		if (warnings == null)
			warnings = warning;
		else
			warnings.setNextWarning(warning);
	}

	public SQLWarning getWarnings() {
		return warnings;
	}

	public void clearWarnings() {
		// Drops the whole chain; events after this start a new one.
		warnings = null;
	}

	public boolean isWrapperFor(Class<?> iface) {
		// True for any class or interface this statement is an instance of; unwrap applies the
		// same test and throws SQLFeatureNotSupportedException when it fails.
		return iface.isInstance(this);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (!iface.isInstance(this))
			throw new SQLFeatureNotSupportedException();
		return iface.cast(this);
	}

	public void addBatch(String arg0) throws SQLException {
		// This and the remaining Statement operations, from batching to timeouts and the
		// result-set setting getters, always throw SQLFeatureNotSupportedException, even on a
		// closed statement.
		throw new SQLFeatureNotSupportedException();
	}

	public void cancel() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void clearBatch() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void closeOnCompletion() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean execute(String arg0, int[] arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean execute(String arg0, String[] arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean execute(String arg0, int arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int[] executeBatch() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int executeUpdate(String arg0, int[] arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int executeUpdate(String arg0, String[] arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int executeUpdate(String arg0, int arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int getFetchDirection() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public ResultSet getGeneratedKeys() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int getMaxFieldSize() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int getMaxRows() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean getMoreResults(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int getQueryTimeout() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int getResultSetConcurrency() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int getResultSetHoldability() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int getResultSetType() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean isCloseOnCompletion() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean isPoolable() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setCursorName(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setEscapeProcessing(boolean arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setFetchDirection(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setMaxFieldSize(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setMaxRows(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setPoolable(boolean arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setQueryTimeout(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}
}
