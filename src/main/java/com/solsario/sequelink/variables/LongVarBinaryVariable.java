/*
 * A stream variable whose value is raw bytes. getObject pulls what remains of the value from the
 * server once; later calls for the same row return the stored data, or null for SQL NULL.
 */
package com.solsario.sequelink.variables;

import com.solsario.sequelink.ctxt.stmt.StatementContext;
import com.solsario.sequelink.ssp.DiagnosticList;

import java.sql.SQLException;

/**
 * A LONGVARBINARY column read by partial fetch.
 */
public class LongVarBinaryVariable extends StreamVariable
{
	public LongVarBinaryVariable(StatementContext stmtCtxt, int position, DiagnosticList diagnosticList)
	{
		super(stmtCtxt, position, diagnosticList);
		defaultServiceType = -4;
		serviceType = defaultServiceType;
	}

	public Variable addOne() throws SQLException
	{
		// The new row's variable shares the statement and the diagnostics and copies kind; it
		// holds no data.
		next = new LongVarBinaryVariable(stmtCtxt, position, diagnosticList);
		next.setKind(kind);
		return next;
	}

	public Object getObject() throws SQLException
	{
		fetchWhole();
		return data;
	}
}
