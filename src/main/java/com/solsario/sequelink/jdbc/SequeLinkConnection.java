/*
 * Implements the JDBC Connection over a ConnectionContext opened in the constructor. Commit,
 * rollback, batch execution and logoff all run while holding netMutex. The same lock goes to the
 * XA resource and is exposed through getNetMutex, so one request is on the socket at a time.
 * Auto-commit is tracked on the client: a batch commits afterwards unless an XA branch is open,
 * and switching auto-commit on commits pending work. Statements are limited to read-only result
 * sets that are forward only or scroll-insensitive. Most optional features throw
 * SQLFeatureNotSupportedException.
 */
package com.solsario.sequelink.jdbc;

import com.solsario.sequelink.ctxt.Context;
import com.solsario.sequelink.ctxt.CtxtAttributes;
import com.solsario.sequelink.ctxt.PidList;
import com.solsario.sequelink.ctxt.conn.ConnectionContext;
import com.solsario.sequelink.ssp.DiagnosticList;
import com.solsario.sequelink.ssp.Message;
import com.solsario.sequelink.util.UnSyncVector;

import java.sql.Array;
import java.sql.BatchUpdateException;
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

import javax.transaction.xa.XAResource;

/**
 * A connection to a SequeLink server: it opens the ConnectionContext, whose session logs on, and
 * sends commit, rollback and logoff through it.
 */
public class SequeLinkConnection implements Connection
{
	private final String url;
	private final ConnectionContext connectionContext;
	/**
	 * Java monitors are reentrant, so executeBatch can call commit while it already holds this
	 * lock.
	 */
	private final Object netMutex = new Object();
	/**
	 * One diagnostics list is passed to every server call this connection makes.
	 */
	public final DiagnosticList diagnosticList = new DiagnosticList();
	/**
	 * A new connection starts in auto-commit mode, as JDBC requires.
	 */
	private boolean autoCommit = true;
	/**
	 * Only close sets this flag, and nothing clears it again.
	 */
	private boolean closed;

	SequeLinkConnection(String url, String host, int port, Properties properties) throws SQLException
	{
		this.url = url;
		// If the socket, the handshake or the logon fails, ConnectionContext closes its socket
		// itself and throws, so no connection object is made.
		connectionContext = new ConnectionContext(host, port, new CtxtAttributes(properties), diagnosticList);
	}

	public String getUrl()
	{
		return url;
	}

	/**
	 * The lock that keeps one request at a time on the connection.
	 */
	public Object getNetMutex()
	{
		return netMutex;
	}

	public PidList getPidList()
	{
		return connectionContext.getPidList();
	}

	public Context getContext()
	{
		return connectionContext.getSession();
	}

	public void checkClosed() throws SQLException
	{
		// Each public method that calls this fails with message 7404 once close has run.
		if (closed)
			throw Message.Gen.getSqlException(7404);
	}

	public void commit() throws SQLException
	{
		// The closed check runs before the lock is taken, so a closed connection never waits on
		// netMutex.
		checkClosed();
		synchronized (netMutex)
		{
			connectionContext.commit(diagnosticList);
		}
	}

	/**
	 * Keyset cursors are not offered: TYPE_SCROLL_SENSITIVE result sets are refused.
	 */
	public boolean supportsKeysets(DiagnosticList diagnostics)
	{
		// The diagnostics argument is not used; the answer is false in every case.
		return false;
	}

	int[] executeBatch(UnSyncVector statements) throws SQLException
	{
		synchronized (netMutex)
		{
			int[] counts;
			try
			{
				counts = connectionContext.executeBatch(statements, diagnosticList);
			}
			catch (BatchUpdateException e)
			{
				// What the batch ran before the failing statement is committed as well.
				commitIfAutoCommit();
				// The failure is rethrown after the partial commit so the caller still sees it; if
				// that commit throws instead, its SQLException propagates in place of e.
				throw e;
			}
			// Here commit takes netMutex a second time inside this block, which works because the
			// monitor is reentrant.
			commitIfAutoCommit();
			return counts;
		}
	}

	/**
	 * In auto-commit, what a statement changed is committed when it ends, unless it belongs to an
	 * XA branch.
	 */
	void commitIfAutoCommit() throws SQLException
	{
		// While a branch is open, its work is finished through the XAResource, so a local commit
		// is skipped.
		if (autoCommit && !connectionContext.inBranch())
			commit();
	}

	public void rollback() throws SQLException
	{
		checkClosed();
		synchronized (netMutex)
		{
			connectionContext.rollback(diagnosticList);
		}
	}

	/**
	 * Turning auto-commit on commits the transaction in progress.
	 */
	public void setAutoCommit(boolean autoCommit) throws SQLException
	{
		checkClosed();
		// Only a change from off to on commits. Setting on when already on, or turning it off,
		// sends nothing.
		if (autoCommit && !this.autoCommit)
			commit();
		// The flag is set after the commit, so a failing commit leaves auto-commit off.
		this.autoCommit = autoCommit;
	}

	public boolean getAutoCommit() throws SQLException
	{
		checkClosed();
		return autoCommit;
	}

	/**
	 * Logs off.
	 */
	public void close() throws SQLException
	{
		// Repeat calls return at once. closed is set before logoff, so even a failing logoff
		// (whose finally still closes the socket) leaves the connection marked closed.
		if (closed)
			return;
		closed = true;
		synchronized (netMutex)
		{
			connectionContext.logoff(diagnosticList);
		}
	}

	public boolean isClosed()
	{
		return closed;
	}

	public boolean isWrapperFor(Class<?> iface)
	{
		// Answers true only for types this object itself is an instance of, since it wraps no
		// other object.
		return iface.isInstance(this);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		// Unwrapping only casts this object; any other interface is refused.
		if (!iface.isInstance(this))
			throw new SQLFeatureNotSupportedException();
		return iface.cast(this);
	}

	public void abort(Executor arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void clearWarnings() throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public Array createArrayOf(String arg0, Object[] arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public Blob createBlob() throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public Clob createClob() throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public NClob createNClob() throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public SQLXML createSQLXML() throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public Statement createStatement() throws SQLException
	{
		// The defaults are forward only and read only, which the three-argument check accepts.
		return createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	}

	public Statement createStatement(int arg0, int arg1, int arg2) throws SQLException
	{
		// Holdability is ignored, and the type and concurrency are checked as in the two-argument
		// form.
		return createStatement(arg0, arg1);
	}

	/**
	 * Result sets are forward only or scroll-insensitive, and read only.
	 */
	public Statement createStatement(int arg0, int arg1) throws SQLException
	{
		checkClosed();
		// A scroll-sensitive type needs keysets, which are not offered. For example,
		// TYPE_SCROLL_INSENSITIVE with CONCUR_READ_ONLY passes, while CONCUR_UPDATABLE is refused
		// for any type.
		if (arg0 == ResultSet.TYPE_SCROLL_SENSITIVE || arg1 != ResultSet.CONCUR_READ_ONLY)
			throw new SQLFeatureNotSupportedException();
		// Only the result set type is passed on, because concurrency can only be read-only here.
		return new SequeLinkStatement(this, arg0);
	}

	public Struct createStruct(String arg0, Object[] arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public String getCatalog() throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public Properties getClientInfo() throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public String getClientInfo(String arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public int getHoldability() throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public DatabaseMetaData getMetaData() throws SQLException
	{
		checkClosed();
		// Each call makes a new metadata object over this connection.
		return new SequeLinkDatabaseMetaData(this);
	}

	/**
	 * The XA resource of the connection's session: the branches it starts take in the
	 * statements of this connection until they end.
	 */
	public XAResource getXAResource() throws SQLException
	{
		checkClosed();
		// The first call opens XA on the server while holding netMutex, and later calls return the
		// same resource, which locks on this same netMutex.
		return connectionContext.getXAResource(netMutex, diagnosticList);
	}

	public int getNetworkTimeout() throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public String getSchema() throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public int getTransactionIsolation() throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public Map<String, Class<?>> getTypeMap() throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public SQLWarning getWarnings() throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public boolean isReadOnly() throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public boolean isValid(int arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public String nativeSQL(String arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public CallableStatement prepareCall(String arg0, int arg1, int arg2, int arg3) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public CallableStatement prepareCall(String arg0, int arg1, int arg2) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public CallableStatement prepareCall(String arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public PreparedStatement prepareStatement(String arg0, int[] arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public PreparedStatement prepareStatement(String arg0, String[] arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public PreparedStatement prepareStatement(String arg0, int arg1, int arg2, int arg3) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public PreparedStatement prepareStatement(String arg0, int arg1, int arg2) throws SQLException
	{
		checkClosed();
		// Uses the same type and concurrency checks as createStatement.
		if (arg1 == ResultSet.TYPE_SCROLL_SENSITIVE || arg2 != ResultSet.CONCUR_READ_ONLY)
			throw new SQLFeatureNotSupportedException();
		return new SequeLinkPreparedStatement(this, arg0, arg1);
	}

	public PreparedStatement prepareStatement(String arg0, int arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public PreparedStatement prepareStatement(String arg0) throws SQLException
	{
		// Defaults to forward only and read only, which pass the check of the three-argument form.
		return prepareStatement(arg0, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	}

	public void releaseSavepoint(Savepoint arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void rollback(Savepoint arg0) throws SQLException
	{
		// Only rollback() of the whole transaction is offered.
		throw new SQLFeatureNotSupportedException();
	}

	public void setCatalog(String arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void setClientInfo(String arg0, String arg1) throws SQLClientInfoException
	{
		// SQLClientInfoException is thrown here because the interface method allows only that
		// exception type.
		throw new SQLClientInfoException();
	}

	public void setClientInfo(Properties arg0) throws SQLClientInfoException
	{
		throw new SQLClientInfoException();
	}

	public void setHoldability(int arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void setNetworkTimeout(Executor arg0, int arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void setReadOnly(boolean arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public Savepoint setSavepoint() throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public Savepoint setSavepoint(String arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void setSchema(String arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void setTransactionIsolation(int arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void setTypeMap(Map<String, Class<?>> arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
