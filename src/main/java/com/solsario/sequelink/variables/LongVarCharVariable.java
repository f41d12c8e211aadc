/*
 * A stream variable whose bytes are decoded as UTF-8 text. getObject first reads what remains of
 * the value from the server, then decodes it; SQL NULL gives null.
 */
package com.solsario.sequelink.variables;

import com.solsario.sequelink.ctxt.stmt.StatementContext;
import com.solsario.sequelink.ssp.DiagnosticList;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

/**
 * A LONGVARCHAR column read by partial fetch; its parts are the UTF-8 bytes of the text.
 */
public class LongVarCharVariable extends StreamVariable
{
	public LongVarCharVariable(StatementContext stmtCtxt, int position, DiagnosticList diagnosticList)
	{
		super(stmtCtxt, position, diagnosticList);
		defaultServiceType = -1;
		serviceType = defaultServiceType;
	}

	public Variable addOne() throws SQLException
	{
		next = new LongVarCharVariable(stmtCtxt, position, diagnosticList);
		next.setKind(kind);
		return next;
	}

	public Object getObject() throws SQLException
	{
		fetchWhole();
		// Decoding waits until all parts are joined, so a multi-byte character split across two
		// parts still decodes whole.
		return data == null ? null : new String(data, StandardCharsets.UTF_8);
	}
}
