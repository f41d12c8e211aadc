package com.solsario.sequelink.ctxt;

import com.solsario.sequelink.ssp.Chain;
import com.solsario.sequelink.ssp.DiagnosticList;
import com.solsario.sequelink.ssp.Ssp;

import java.sql.SQLException;

/**
 * A context on the server (a session, a statement) and the SSP session its requests go out on.
 * type tells the kind (2 a session).
 */
public abstract class Context
{
	public Ssp ssp;
	public Chain chain;
	public int type;
	public boolean isActive;

	public abstract void deactivate(DiagnosticList diagnostics) throws SQLException;
}
