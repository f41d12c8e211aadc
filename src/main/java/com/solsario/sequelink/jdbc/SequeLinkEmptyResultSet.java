package com.solsario.sequelink.jdbc;

import com.solsario.sequelink.ctxt.stmt.StatementContext;

import java.sql.SQLException;

/**
 * A result set without rows, with the columns its statement context describes; nothing is
 * fetched from the server.
 */
public class SequeLinkEmptyResultSet extends SequeLinkResultSet
{
	public SequeLinkEmptyResultSet(StatementContext stmtCtxt, SequeLinkConnection con) throws SQLException
	{
		super(stmtCtxt, con);
	}

	boolean fetchBatch()
	{
		return false;
	}
}
