package com.solsario.sequelink.ctxt.conn;

import com.solsario.sequelink.ctxt.Context;
import com.solsario.sequelink.ctxt.CtxtAttributes;
import com.solsario.sequelink.ctxt.PidList;
import com.solsario.sequelink.ssp.AttribList;
import com.solsario.sequelink.ssp.DiagnosticList;
import com.solsario.sequelink.ssp.Message;
import com.solsario.sequelink.ssp.Ssp;
import com.solsario.sequelink.util.UnSyncVector;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.sql.SQLException;

/**
 * The connection to a SequeLink server: the socket, the SSP handshake, and the session that logs
 * on through it, fetches the server settings and defines the describe variables.
 */
public class ConnectionContext
{
	private final Socket socket;
	private final Ssp ssp;
	private final SessionContext session;
	private final PidList pidList;
	private SequeLinkXAResource xaResource;

	public ConnectionContext(String host, int port, CtxtAttributes attributes, DiagnosticList diagnostics) throws SQLException
	{
		AttribList serverAttributes;
		Socket openSocket = null;
		try
		{
			openSocket = new Socket(host, port);
			socket = openSocket;
			ssp = new Ssp(new BufferedInputStream(socket.getInputStream()), new BufferedOutputStream(socket.getOutputStream()));
			serverAttributes = ssp.handshake();
		}
		catch (IOException e)
		{
			if (openSocket != null)
			{
				try
				{
					openSocket.close();
				}
				catch (IOException closeError)
				{
				}
			}
			throw Message.Gen.getSqlException(7403, e.getMessage());
		}
		try
		{
			session = new SessionContext(this, attributes, serverAttributes, diagnostics);
			pidList = session.doInitialProvides(diagnostics);
			session.defineDescribe(diagnostics);
		}
		catch (SQLException e)
		{
			close();
			throw e;
		}
	}

	public Ssp getSsp()
	{
		return ssp;
	}

	public Context getSession()
	{
		return session;
	}

	public PidList getPidList()
	{
		return pidList;
	}

	public void commit(DiagnosticList diagnostics) throws SQLException
	{
		session.commit(true, diagnostics);
	}

	public int[] executeBatch(UnSyncVector statements, DiagnosticList diagnostics) throws SQLException
	{
		return session.executeBatch(statements, diagnostics);
	}

	/**
	 * The XA resource of the session, made (XA opened) when first asked for.
	 */
	public SequeLinkXAResource getXAResource(Object netMutex, DiagnosticList diagnostics) throws SQLException
	{
		if (xaResource == null)
			xaResource = new SequeLinkXAResource(session, netMutex, diagnostics);
		return xaResource;
	}

	/**
	 * Whether an XA branch is started and not ended: the server then refuses a local commit.
	 */
	public boolean inBranch()
	{
		return xaResource != null && xaResource.inBranch;
	}

	public void rollback(DiagnosticList diagnostics) throws SQLException
	{
		session.rollback(diagnostics);
	}

	/**
	 * Closes XA when it was opened, logs off and closes the socket.
	 */
	public void logoff(DiagnosticList diagnostics) throws SQLException
	{
		try
		{
			if (xaResource != null)
				xaResource.close(diagnostics);
			session.deactivate(diagnostics);
		}
		finally
		{
			close();
		}
	}

	private void close()
	{
		try
		{
			socket.close();
		}
		catch (IOException e)
		{
		}
	}
}
