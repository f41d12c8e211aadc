package com.solsario.sequelink.ssp;

import com.solsario.sequelink.ctxt.Context;
import com.solsario.sequelink.describe.VariableDescriptor;
import com.solsario.sequelink.util.UnSyncVector;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The SSP session of a connection and the codecs of its requests. The layout, shared by every
 * codec and by the stand-in:
 * <ul>
 * <li>Int8, Int16 and FullInt32: 1, 2 and 4 bytes, most significant first; a string or binary:
 * its length as a FullInt32 (-1 for null) and its bytes, UTF-8 for text.</li>
 * <li>The client opens with the string "SSP/1"; the server answers with its attributes (an
 * AttribList), for example 77 "DBMSLogon(UID,PWD)".</li>
 * <li>A chain goes out as one packet, its length as a FullInt32 then the number of codecs (Int16)
 * and each codec's opcode (Int16) and body. The reply is one packet with, for each codec in order,
 * the opcode, a status (FullInt32, negative for an error), the number of diagnostics (Int16), each
 * diagnostic's code (FullInt32), SQLState and message, and, when the status is not negative, the
 * codec's reply body (NIMMEDIATE sends its body, the counts of the statements that ran, also when
 * it failed).</li>
 * <li>The requests of a statement (StatementContext) start with the statement's id (FullInt32).
 * EXECUTE: a catalog function's number (Int16, 0 for SQL) and the SQL text, then the parameters;
 * the reply gives the update count (-1 for a result set), the number of columns (Int16) and for
 * each column its describe items, each its kind (Int8, 1 integer, 2 string) and value. DEFINE: the
 * variables the rows are to carry, their number (Int16) and each one's column (Int16), wire type
 * (Int8) and size (FullInt32); FREEDEFINE drops them. FETCH: the rows wanted (Int16); the reply
 * gives the rows sent (Int16), each row its variables' indicators and values, then an Int8 that is
 * 1 at the end of the result. GETPARTIAL: a column not defined (Int16) and the bytes wanted
 * (FullInt32); the reply gives the next part of the current row's value as a binary: null for SQL
 * NULL, empty at its end. CLOSE ends the statement.</li>
 * </ul>
 */
public class Ssp
{
	public static final int LOGON = 1, LOGOFF = 2, COMMIT = 3, ROLLBACK = 4, GETSETTINGS = 5, DEFINEDESCRIBE = 6,
		NIMMEDIATE = 7, XA_OPEN = 10, XA_CLOSE = 11, XA_START = 12, XA_END = 13, XA_PREPARE = 14, XA_COMMIT = 15,
		XA_ROLLBACK = 16, XA_FORGET = 17, XA_RECOVER = 18, EXECUTE = 20, DEFINE = 21, FREEDEFINE = 22, FETCH = 23,
		GETPARTIAL = 24, CLOSE = 25;

	final SspInputStream in;
	final SspOutputStream out;
	private final Chain chain;

	public Ssp(InputStream in, OutputStream out)
	{
		this.in = new SspInputStream(in);
		this.out = new SspOutputStream(out);
		chain = new Chain(this);
	}

	/**
	 * Opens the session; answers the server's attributes.
	 */
	public AttribList handshake() throws IOException
	{
		out.writeSSPString("SSP/1");
		out.flush();
		return AttribList.read(in);
	}

	public Chain getChain()
	{
		return chain;
	}

	public CodecChainedPacket getCodecCommit(Context context)
	{
		return new CodecChainedPacket(COMMIT);
	}

	public CodecChainedPacket getCodecRollback(Context context)
	{
		return new CodecChainedPacket(ROLLBACK);
	}

	public CodecChainedPacket getCodecLogoff(Context context)
	{
		return new CodecChainedPacket(LOGOFF);
	}

	public CodecLogon getCodecLogon(AttribList attributes, Context context)
	{
		return new CodecLogon(attributes);
	}

	public CodecGetSettings getCodecGetSettings(GetSetting[] settings, Context context)
	{
		return new CodecGetSettings(settings);
	}

	public CodecDefineDescribe getCodecDefineDescribe(VariableDescriptor[] descriptors, Context context)
	{
		return new CodecDefineDescribe(descriptors);
	}

	public CodecNImmediate getCodecNImmediate(UnSyncVector statements, Context context)
	{
		return new CodecNImmediate(statements);
	}

	public CodecXaXainfo getCodecXaOpen(Context context)
	{
		return new CodecXaXainfo(XA_OPEN);
	}

	public CodecXaXainfo getCodecXaClose(Context context)
	{
		return new CodecXaXainfo(XA_CLOSE);
	}

	public CodecXaXid getCodecXaStart(Context context, SlXid xid, int flags)
	{
		return new CodecXaXid(XA_START, xid, flags);
	}

	public CodecXaXid getCodecXaEnd(Context context, SlXid xid, int flags)
	{
		return new CodecXaXid(XA_END, xid, flags);
	}

	public CodecXaXid getCodecXaCommit(Context context, SlXid xid, int flags)
	{
		return new CodecXaXid(XA_COMMIT, xid, flags);
	}

	public CodecXaXid getCodecXaPrepare(Context context, SlXid xid)
	{
		return new CodecXaXid(XA_PREPARE, xid, 0);
	}

	public CodecXaXid getCodecXaRollback(Context context, SlXid xid)
	{
		return new CodecXaXid(XA_ROLLBACK, xid, 0);
	}

	public CodecXaXid getCodecXaForget(Context context, SlXid xid)
	{
		return new CodecXaXid(XA_FORGET, xid, 0);
	}

	public CodecXaRecover getCodecXaRecover(Context context, int flags)
	{
		return new CodecXaRecover(flags);
	}
}
