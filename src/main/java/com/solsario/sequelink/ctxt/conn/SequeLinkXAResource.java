package com.solsario.sequelink.ctxt.conn;

import com.solsario.sequelink.ssp.DiagnosticList;
import com.solsario.sequelink.ssp.SlXid;
import com.solsario.sequelink.util.SlXaException;

import java.sql.SQLException;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * The XA resource of a session: it opens XA on the server when made, closes it with the
 * connection, and sends each call through the session; a failing call throws an XAException with
 * the code its SlXaException carries.
 */
public class SequeLinkXAResource implements XAResource
{
	private final SessionContext session;
	private final Object netMutex;
	/**
	 * True from start to end of a branch, while the connection's statements belong to it.
	 */
	boolean inBranch;

	SequeLinkXAResource(SessionContext session, Object netMutex, DiagnosticList diagnostics) throws SQLException
	{
		this.session = session;
		this.netMutex = netMutex;
		synchronized (netMutex)
		{
			session.xa_open(diagnostics);
		}
	}

	void close(DiagnosticList diagnostics) throws SQLException
	{
		session.xa_close(diagnostics);
	}

	private static XAException failure(SlXaException e)
	{
		XAException x = new XAException(e.getXaRetCode());
		x.initCause(e);
		return x;
	}

	public void start(Xid xid, int flags) throws XAException
	{
		synchronized (netMutex)
		{
			try
			{
				session.xa_start(new SlXid(xid), flags);
				inBranch = true;
			}
			catch (SlXaException e)
			{
				throw failure(e);
			}
		}
	}

	public void end(Xid xid, int flags) throws XAException
	{
		synchronized (netMutex)
		{
			try
			{
				inBranch = false;
				session.xa_end(new SlXid(xid), flags);
			}
			catch (SlXaException e)
			{
				throw failure(e);
			}
		}
	}

	/**
	 * Answers XA_OK, or XA_RDONLY for a branch that changed nothing.
	 */
	public int prepare(Xid xid) throws XAException
	{
		synchronized (netMutex)
		{
			try
			{
				return session.xa_prepare(new SlXid(xid));
			}
			catch (SlXaException e)
			{
				throw failure(e);
			}
		}
	}

	public void commit(Xid xid, boolean onePhase) throws XAException
	{
		synchronized (netMutex)
		{
			try
			{
				session.xa_commit(new SlXid(xid), onePhase);
			}
			catch (SlXaException e)
			{
				throw failure(e);
			}
		}
	}

	public void rollback(Xid xid) throws XAException
	{
		synchronized (netMutex)
		{
			try
			{
				session.xa_rollback(new SlXid(xid));
			}
			catch (SlXaException e)
			{
				throw failure(e);
			}
		}
	}

	public void forget(Xid xid) throws XAException
	{
		synchronized (netMutex)
		{
			try
			{
				session.xa_forget(new SlXid(xid));
			}
			catch (SlXaException e)
			{
				throw failure(e);
			}
		}
	}

	/**
	 * The prepared branches; the session scans them all at each call.
	 */
	public Xid[] recover(int flags) throws XAException
	{
		synchronized (netMutex)
		{
			try
			{
				return session.xa_recover(flags);
			}
			catch (SlXaException e)
			{
				throw failure(e);
			}
		}
	}

	public boolean isSameRM(XAResource other)
	{
		return other == this;
	}

	public int getTransactionTimeout()
	{
		return 0;
	}

	public boolean setTransactionTimeout(int seconds)
	{
		return false;
	}
}
