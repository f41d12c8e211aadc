/*
 * Implements java.sql.Connection as a thin front. open stores the properties and message set and
 * opens the attached impl connection. After that, commit, rollback and ping go to the impl
 * connection, while statements and metadata come from DriverSupport.classCreator. A closed flag,
 * checked before statement, metadata and transaction calls, makes them throw message 6009.
 * Auto-commit is kept in a field here, and most of the rest of the interface throws
 * SQLFeatureNotSupportedException.
 */
package com.wm.driver.jdbc.oraclebase;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * The connection handed to the user. DriverSupport attaches the driver's impl connection, which
 * talks to the server, and the driver's name.
 */
public class BaseConnection implements Connection {
    private static String footprint = "$Revision: #1 $";

	/**
	 * Must be set before open, which throws 6202 while it is null.
	 */
	public ConnectionState implConnection;
	/**
	 * Used in this class only as the argument of message 6202.
	 */
	public String driverClassification;
	public int statementMode;
	/**
	 * Set by open; checkOpen and the 6202 error raise their exceptions from it.
	 */
	public ErrorMessages messages;
	/**
	 * Null until open; isLobPrefetchEnabled treats null as off.
	 */
	public Properties properties;
	/**
	 * Set by close and never cleared, so a closed connection stays closed.
	 */
	boolean closed;
	/**
	 * Starts true; only setAutoCommit changes it.
	 */
	boolean autoCommit = true;

	public BaseConnection() {
	}

	/**
	 * Opens the impl connection with the parsed properties.
	 */
	void open(Properties properties, ErrorMessages messages) throws SQLException {
		// Both fields are stored before the check, so they are set even when open then fails.
		this.properties = properties;
		this.messages = messages;
		if (implConnection == null)
			throw messages.createException(6202, new String[] { driverClassification });
		// The impl connection gets this front object along with the same properties.
		implConnection.open(this, properties);
	}

	public void close() throws SQLException {
		// A second close does nothing. The flag is set before the impl close, so the connection
		// counts as closed even if that close throws.
		if (!closed) {
			closed = true;
			if (implConnection != null)
				implConnection.close();
		}
	}

	void checkOpen() throws SQLException {
		// Guard for work that needs a live connection; message 6009 otherwise.
		if (closed)
			throw messages.createException(6009);
	}

	public boolean isLobPrefetchEnabled() {
		// Only "true", in any case, turns prefetch on; a missing property or unset properties
		// means off.
		return properties != null && Boolean.parseBoolean(properties.getProperty("lobPrefetch"));
	}

	/**
	 * What conversions of parameter values report their errors with.
	 */
	public ErrorMessages getConversionContext() {
		// The same object getErrorMessages returns.
		return messages;
	}

	public ErrorMessages getErrorMessages() {
		return messages;
	}

	public boolean isClosed() {
		return closed;
	}

	public boolean isWrapperFor(Class<?> iface) {
		// True for any class or interface this object is an instance of, Connection included.
		return iface.isInstance(this);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Unwraps only to itself: any type this object is not an instance of throws.
		if (!iface.isInstance(this))
			throw new SQLFeatureNotSupportedException();
		return iface.cast(this);
	}

	public void abort(Executor executor) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void clearWarnings() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void commit() throws SQLException {
		// Fails with 6009 once closed; otherwise the commit goes to the impl connection whatever
		// the auto-commit flag says.
		checkOpen();
		implConnection.commit();
	}

	/**
	 * None of the create factories for LOBs, arrays, structs or XML is supported.
	 */
	public Array createArrayOf(String s, Object[] objects) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Blob createBlob() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Clob createClob() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public NClob createNClob() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public SQLXML createSQLXML() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Statement createStatement() throws SQLException {
		// Forward-only and read-only; the overload below adds holdability over commit.
		return createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	}

	public Statement createStatement(int type, int concurrency) throws SQLException {
		return createStatement(type, concurrency, ResultSet.HOLD_CURSORS_OVER_COMMIT);
	}

	public Statement createStatement(int type, int concurrency, int holdability) throws SQLException {
		// Checked before the factory call, so a closed connection gets 6009 rather than a new
		// statement.
		checkOpen();
		return DriverSupport.classCreator.createStatement(this, type, concurrency, holdability);
	}

	public Struct createStruct(String s, Object[] objects) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean getAutoCommit() throws SQLException {
		// Answers from the field, with no open check, even after close.
		return autoCommit;
	}

	public String getCatalog() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Properties getClientInfo() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public String getClientInfo(String s) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int getHoldability() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public DatabaseMetaData getMetaData() throws SQLException {
		checkOpen();
		// A new metadata object on each call; nothing is cached.
		return DriverSupport.classCreator.createDatabaseMetaData(this, new DatabaseProperties());
	}

	public int getNetworkTimeout() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public String getSchema() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int getTransactionIsolation() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Map<String, Class<?>> getTypeMap() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public SQLWarning getWarnings() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean isReadOnly() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean isValid(int timeout) throws SQLException {
		// A closed connection is reported invalid without a round trip to the server.
		if (closed)
			return false;
		try {
			return implConnection.ping();
		} catch (SQLException e) {
			return false;
		}
	}

	public String nativeSQL(String s) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public CallableStatement prepareCall(String sql) throws SQLException {
		PrepareProperties properties = new PrepareProperties();
		properties.sql = sql;
		// createStatement runs the open check and gives the forward-only, read-only statement the
		// call is built on; the cast holds because the creator returns a StatementImpl.
		StatementImpl statement = (StatementImpl) createStatement();
		// No statement context is given, and the PreparedStatementImpl is what the caller gets as
		// a CallableStatement.
		return DriverSupport.classCreator.createPreparedStatement(statement, null, properties);
	}

	public CallableStatement prepareCall(String s, int i, int i2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public CallableStatement prepareCall(String s, int i, int i2, int i3) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		// Same forward-only, read-only defaults as createStatement.
		return prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	}

	public PreparedStatement prepareStatement(String s, String[] names) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public PreparedStatement prepareStatement(String s, int i) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public PreparedStatement prepareStatement(String sql, int type, int concurrency) throws SQLException {
		checkOpen();
		// true marks a parameterized query; no context or column names are given.
		return DriverSupport.classCreator.createParameterizedStatement(this, sql, type, concurrency,
			ResultSet.HOLD_CURSORS_OVER_COMMIT, true, null, null);
	}

	public PreparedStatement prepareStatement(String s, int i, int i2, int i3) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public PreparedStatement prepareStatement(String s, int[] indexes) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Savepoints are not supported at all: setting, releasing and rolling back to one all throw.
	 */
	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void rollback() throws SQLException {
		// Like commit: open check first, then the impl connection.
		checkOpen();
		implConnection.rollback();
	}

	public void rollback(Savepoint savepoint) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Turning auto-commit on commits the transaction in progress.
	 */
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		checkOpen();
		// Only a change from off to on commits. Setting true when already true, or any change to
		// false, sends nothing.
		if (autoCommit && !this.autoCommit)
			implConnection.commit();
		// Recorded after the commit, so a failed commit leaves the old mode in place.
		this.autoCommit = autoCommit;
	}

	public void setCatalog(String s) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		// Client info setters throw SQLClientInfoException, the only checked exception their
		// signatures allow.
		throw new SQLClientInfoException();
	}

	public void setClientInfo(String s, String s2) throws SQLClientInfoException {
		throw new SQLClientInfoException();
	}

	public void setHoldability(int i) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setNetworkTimeout(Executor executor, int i) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setReadOnly(boolean b) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Savepoint setSavepoint() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Savepoint setSavepoint(String s) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setSchema(String s) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * The isolation level can be neither read nor set.
	 */
	public void setTransactionIsolation(int i) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}
}
