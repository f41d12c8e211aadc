package com.wm.jdbc.oracle;

import com.wm.dd.jdbc.oracle.net8.XaCommandRequest;
import com.wm.dd.jdbc.oracle.net8.XaStartRequest;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * Runs the XA branches of a connection: start is an XaStartRequest (function 103, operation 1),
 * which gives back the branch's context; end, prepare, commit, rollback and forget are
 * XaCommandRequests (function 104, operations 1 to 5) carrying it. A return code other than
 * XA_OK (or XA_RDONLY from prepare) becomes an XAException with that code.
 */
public class OracleXAResource implements XAResource {

	private static String footprint = "$Revision: #1 $";

	static final byte END = 1, PREPARE = 2, COMMIT = 3, ROLLBACK = 4, FORGET = 5;

	private final OracleImplConnection connection;
	private final Map<Xid, byte[]> contexts = new HashMap<Xid, byte[]>();
	private int timeout = 60;
	/**
	 * The connection's auto-commit as start found it, null while no branch is open: a branch's
	 * work is not committed statement by statement, and the end of the branch's transaction gives
	 * the setting back.
	 */
	private Boolean autoCommit;

	public OracleXAResource(OracleImplConnection connection) {
		this.connection = connection;
	}

	public void start(Xid xid, int flags) throws XAException {
		XaStartRequest request = new XaStartRequest(connection);
		request.setTransaction((byte) 1, timeout, flags, xid);
		call(request);
		check(request.returnCode);
		contexts.put(xid, request.getBuffer());
		setAutoCommit(false);
	}

	private void setAutoCommit(boolean on) throws XAException {
		try {
			if (autoCommit == null)
				autoCommit = connection.baseConnection.getAutoCommit();
			connection.baseConnection.setAutoCommit(on);
		} catch (SQLException e) {
			throw failure(e);
		}
	}

	/**
	 * The branch's transaction has ended: its context is dropped and the connection's auto-commit
	 * given back.
	 */
	private void finished(Xid xid) throws XAException {
		contexts.remove(xid);
		if (autoCommit != null) {
			setAutoCommit(autoCommit);
			autoCommit = null;
		}
	}

	private int command(byte operation, Xid xid, int flags) throws XAException {
		XaCommandRequest request = new XaCommandRequest(connection);
		request.setTransaction(operation, timeout, flags, contexts.get(xid), xid);
		call(request);
		if (request.returnCode != XA_RDONLY || operation != PREPARE)
			check(request.returnCode);
		return request.returnCode;
	}

	private void call(com.wm.dd.jdbc.oracle.net8.Message2 request) throws XAException {
		try {
			connection.call(request);
		} catch (SQLException e) {
			throw failure(e);
		}
	}

	private static XAException failure(SQLException e) {
		XAException failure = new XAException(XAException.XAER_RMFAIL);
		failure.initCause(e);
		return failure;
	}

	private static void check(int returnCode) throws XAException {
		if (returnCode != XA_OK)
			throw new XAException(returnCode);
	}

	public void end(Xid xid, int flags) throws XAException {
		command(END, xid, flags);
	}

	public int prepare(Xid xid) throws XAException {
		int result = command(PREPARE, xid, TMNOFLAGS);
		if (result == XA_RDONLY)
			finished(xid);
		return result;
	}

	public void commit(Xid xid, boolean onePhase) throws XAException {
		command(COMMIT, xid, onePhase ? TMONEPHASE : TMNOFLAGS);
		finished(xid);
	}

	public void rollback(Xid xid) throws XAException {
		command(ROLLBACK, xid, TMNOFLAGS);
		finished(xid);
	}

	public void forget(Xid xid) throws XAException {
		command(FORGET, xid, TMNOFLAGS);
		finished(xid);
	}

	public Xid[] recover(int flag) throws XAException {
		throw new XAException(XAException.XAER_RMERR);
	}

	public boolean isSameRM(XAResource other) {
		return other instanceof OracleXAResource && ((OracleXAResource) other).connection == connection;
	}

	public int getTransactionTimeout() {
		return timeout;
	}

	public boolean setTransactionTimeout(int seconds) {
		timeout = seconds;
		return true;
	}
}
