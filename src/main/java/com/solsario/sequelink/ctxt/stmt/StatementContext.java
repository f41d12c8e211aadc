package com.solsario.sequelink.ctxt.stmt;

import com.solsario.sequelink.ctxt.Context;
import com.solsario.sequelink.describe.IntegerVariableDescriptor;
import com.solsario.sequelink.describe.StringVariableDescriptor;
import com.solsario.sequelink.describe.VariableDescriptor;
import com.solsario.sequelink.ssp.CodecChainedPacket;
import com.solsario.sequelink.ssp.DiagnosticList;
import com.solsario.sequelink.ssp.Message;
import com.solsario.sequelink.ssp.Ssp;
import com.solsario.sequelink.ssp.SspInputStream;
import com.solsario.sequelink.ssp.SspOutputStream;
import com.solsario.sequelink.util.UnSyncVector;
import com.solsario.sequelink.variables.CursorVariables;
import com.solsario.sequelink.variables.Parameters;
import com.solsario.sequelink.variables.Variable;

import java.io.IOException;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A statement on the server, in the session of the context it is made with: it runs SQL or a
 * catalog function with its parameters, describes the result's columns, and gives its rows (the
 * requests are in Ssp's layout).
 */
public class StatementContext extends Context
{
	private static final AtomicInteger ids = new AtomicInteger();

	private final int id = ids.incrementAndGet();
	private final Parameters parameters = new Parameters();
	/**
	 * The column descriptions the client fixes (catalog functions), else those the server sent.
	 */
	private VariableDescriptor[][] cursorDescriptions;
	private VariableDescriptor[][] describes;
	private int updateCount = -1;
	private int maxFieldSize;
	private boolean endOfData;

	public StatementContext(Context session)
	{
		ssp = session.ssp;
		chain = session.chain;
		type = 3;
		isActive = true;
	}

	public Parameters getParameters()
	{
		return parameters;
	}

	public void setCursorDescriptions(VariableDescriptor[][] descriptions) throws SQLException
	{
		cursorDescriptions = descriptions;
	}

	public int getMaxFieldSize()
	{
		return maxFieldSize;
	}

	public void setMaxFieldSize(int maxFieldSize)
	{
		this.maxFieldSize = maxFieldSize;
	}

	/**
	 * The update count of the statement, -1 when it gave a result set.
	 */
	public int getUpdateCount()
	{
		return updateCount;
	}

	public boolean isEndOfData()
	{
		return endOfData;
	}

	public void execute(String sql, DiagnosticList diagnostics) throws SQLException
	{
		execute(0, sql, diagnostics);
	}

	/**
	 * Runs the server's catalog function rsn with the parameters.
	 */
	public void executeRsn(int rsn, DiagnosticList diagnostics) throws SQLException
	{
		execute(rsn, null, diagnostics);
	}

	private void execute(int rsn, String sql, DiagnosticList diagnostics) throws SQLException
	{
		endOfData = false;
		chain.add(new Request(Ssp.EXECUTE)
		{
			public void write(SspOutputStream out) throws IOException
			{
				super.write(out);
				out.writeSSPInt16(rsn);
				out.writeSSPString(sql);
				parameters.write(out);
			}

			public void read(SspInputStream in) throws IOException
			{
				updateCount = in.readSSPFullInt32();
				describes = new VariableDescriptor[in.readSSPInt16()][];
				for (int column = 0; column < describes.length; column++)
				{
					describes[column] = new VariableDescriptor[16];
					for (int item = 0; item < 16; item++)
					{
						if (in.readSSPInt8() == 1)
						{
							describes[column][item] = new IntegerVariableDescriptor(item + 1);
							describes[column][item].setInfo(in.readSSPFullInt32());
						}
						else
						{
							String text = in.readSSPString();
							describes[column][item] = new StringVariableDescriptor(item + 1, text.length());
							describes[column][item].setInfo(text);
						}
					}
				}
			}
		});
		chain.send(diagnostics);
	}

	public void getDescribeInfo(CursorVariables cursorVariables, DiagnosticList diagnostics) throws SQLException
	{
		cursorVariables.setDescriptions(cursorDescriptions != null ? cursorDescriptions : describes);
	}

	/**
	 * Drops the variables the rows carry; goes out with the next request.
	 */
	public void freeCursorVariables()
	{
		chain.add(new Request(Ssp.FREEDEFINE));
	}

	/**
	 * Defines the variables the rows carry; goes out with the next request.
	 */
	public void extendedDefine(UnSyncVector variables)
	{
		chain.add(new Request(Ssp.DEFINE)
		{
			public void write(SspOutputStream out) throws IOException
			{
				super.write(out);
				out.writeSSPInt16(variables.size());
				for (Object o : variables)
				{
					Variable variable = (Variable) o;
					out.writeSSPInt16(variable.position);
					out.writeSSPInt8(variable.sspType);
					out.writeSSPFullInt32(variable.size);
				}
			}
		});
	}

	/**
	 * Reads up to rows rows into the chains of cursorVariables; answers how many came.
	 */
	public int fetch(CursorVariables cursorVariables, int rows, DiagnosticList diagnostics) throws SQLException
	{
		int[] fetched = new int[1];
		chain.add(new Request(Ssp.FETCH)
		{
			public void write(SspOutputStream out) throws IOException
			{
				super.write(out);
				out.writeSSPInt16(rows);
			}

			public void read(SspInputStream in) throws IOException
			{
				try
				{
					fetched[0] = in.readSSPInt16();
					for (int row = 0; row < fetched[0]; row++)
						cursorVariables.readNormalVariablesFromStream(in);
				}
				catch (SQLException e)
				{
					throw new IOException(e.getMessage(), e);
				}
				endOfData = in.readSSPInt8() == 1;
			}
		});
		chain.send(diagnostics);
		return fetched[0];
	}

	/**
	 * Reads the next part of the current row's value of column position into buffer; answers the
	 * bytes read, -1 for SQL NULL and 0 at the end.
	 */
	public int getPartial(int position, byte[] buffer, int offset, int length, DiagnosticList diagnostics) throws SQLException
	{
		int[] read = new int[1];
		chain.add(new Request(Ssp.GETPARTIAL)
		{
			public void write(SspOutputStream out) throws IOException
			{
				super.write(out);
				out.writeSSPInt16(position);
				out.writeSSPFullInt32(length);
			}

			public void read(SspInputStream in) throws IOException
			{
				byte[] part = in.readSSPBinary();
				read[0] = part == null ? -1 : part.length;
				if (part != null)
					System.arraycopy(part, 0, buffer, offset, part.length);
			}
		});
		chain.send(diagnostics);
		return read[0];
	}

	/**
	 * Keyset cursors are not offered (SequeLinkConnection.supportsKeysets).
	 */
	public int getKeysetSize(DiagnosticList diagnostics) throws SQLException
	{
		throw Message.Gen.getSqlException(7391, "A keyset cursor");
	}

	public void deactivate(DiagnosticList diagnostics) throws SQLException
	{
		if (!isActive)
			return;
		isActive = false;
		chain.add(new Request(Ssp.CLOSE));
		chain.send(diagnostics);
	}

	/**
	 * A request of this statement: its opcode, then the statement's id.
	 */
	private class Request extends CodecChainedPacket
	{
		Request(int opcode)
		{
			super(opcode);
		}

		public void write(SspOutputStream out) throws IOException
		{
			out.writeSSPFullInt32(id);
		}
	}
}
