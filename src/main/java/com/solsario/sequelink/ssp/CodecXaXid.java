package com.solsario.sequelink.ssp;

import java.io.IOException;

/**
 * An XA call on a branch (start, end, prepare, commit, rollback, forget): the xid and the flags;
 * the reply is the XA return code.
 */
public class CodecXaXid extends CodecChainedPacket
{
	private final SlXid xid;
	private final int flags;
	private int xaRetCode;

	CodecXaXid(int opcode, SlXid xid, int flags)
	{
		super(opcode);
		this.xid = xid;
		this.flags = flags;
	}

	public void write(SspOutputStream out) throws IOException
	{
		xid.write(out);
		out.writeSSPFullInt32(flags);
	}

	public void read(SspInputStream in) throws IOException
	{
		xaRetCode = in.readSSPFullInt32();
	}

	public int getXaRetCode()
	{
		return xaRetCode;
	}
}
