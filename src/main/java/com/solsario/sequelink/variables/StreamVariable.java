package com.solsario.sequelink.variables;

import com.solsario.sequelink.ctxt.stmt.StatementContext;
import com.solsario.sequelink.ssp.DiagnosticList;
import com.solsario.sequelink.ssp.SspInputStream;
import com.solsario.sequelink.ssp.SspOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.SQLException;

/**
 * A long column that the rows don't carry: each row's value is read in parts from the server
 * (partial fetch, at the server's current row) or, once read whole or restored from the row cache,
 * from data.
 */
public abstract class StreamVariable extends Variable
{
	protected final StatementContext stmtCtxt;
	protected final DiagnosticList diagnosticList;
	protected byte[] data;
	protected boolean isNull;
	/**
	 * True while the current row's value is still on the server.
	 */
	protected boolean doPartialFetch;

	protected StreamVariable(StatementContext stmtCtxt, int position, DiagnosticList diagnosticList)
	{
		super(position);
		this.stmtCtxt = stmtCtxt;
		this.diagnosticList = diagnosticList;
		sspType = 5;
	}

	public boolean isStreamVariable()
	{
		return true;
	}

	/**
	 * A new row came: its value is read from the server when asked for.
	 */
	public void setDoPartialFetch()
	{
		doPartialFetch = true;
		data = null;
		isNull = false;
	}

	public boolean isPartial()
	{
		return doPartialFetch;
	}

	/**
	 * Reads the next part of the value into buffer; answers the bytes read, -1 for SQL NULL at the
	 * first call and 0 or -1 at the end.
	 */
	public int getPartial(byte[] buffer, int offset, int length, DiagnosticList diagnostics) throws IOException
	{
		try
		{
			return stmtCtxt.getPartial(position, buffer, offset, length, diagnostics);
		}
		catch (SQLException e)
		{
			throw new IOException(e.getMessage(), e);
		}
	}

	/**
	 * Reads what remains of the value from the server into data.
	 */
	protected void fetchWhole() throws SQLException
	{
		if (!doPartialFetch)
			return;
		doPartialFetch = false;
		ByteArrayOutputStream whole = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		try
		{
			while ((read = getPartial(buffer, 0, buffer.length, diagnosticList)) > 0)
				whole.write(buffer, 0, read);
		}
		catch (IOException e)
		{
			throw (SQLException) e.getCause();
		}
		isNull = read < 0 && whole.size() == 0;
		data = isNull ? null : whole.toByteArray();
	}

	public boolean isNull()
	{
		return isNull;
	}

	public void setNull()
	{
		doPartialFetch = false;
		data = null;
		isNull = true;
		isSet = true;
	}

	/**
	 * Writes the row's value whole to the row cache.
	 */
	public void dumpToStream(SspOutputStream out) throws IOException, SQLException
	{
		fetchWhole();
		writeObjectAndIndicatorOn(out);
	}

	public void getFromStream(SspInputStream in) throws IOException
	{
		doPartialFetch = false;
		isNull = false;
		readObjectAndIndicatorFrom(in);
	}

	public void readFromStream(SspInputStream in) throws IOException
	{
		data = in.readSSPBinary();
	}

	public void writeToStream(SspOutputStream out) throws IOException
	{
		out.writeSSPBinary(data);
	}

	public void setObject(Object object, int jdbcType) throws SQLException
	{
		throw invalidConversion(object);
	}
}
