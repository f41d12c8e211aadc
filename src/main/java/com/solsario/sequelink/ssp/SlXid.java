package com.solsario.sequelink.ssp;

import java.io.IOException;

import javax.transaction.xa.Xid;

/**
 * The xid of an XA branch as SSP carries it: the format id, then the global transaction id and
 * the branch qualifier as binaries.
 */
public class SlXid implements Xid
{
	private final int formatId;
	private final byte[] globalTransactionId;
	private final byte[] branchQualifier;

	public SlXid(Xid xid)
	{
		this(xid.getFormatId(), xid.getGlobalTransactionId(), xid.getBranchQualifier());
	}

	public SlXid(int formatId, byte[] globalTransactionId, byte[] branchQualifier)
	{
		this.formatId = formatId;
		this.globalTransactionId = globalTransactionId;
		this.branchQualifier = branchQualifier;
	}

	public int getFormatId()
	{
		return formatId;
	}

	public byte[] getGlobalTransactionId()
	{
		return globalTransactionId;
	}

	public byte[] getBranchQualifier()
	{
		return branchQualifier;
	}

	public void write(SspOutputStream out) throws IOException
	{
		out.writeSSPFullInt32(formatId);
		out.writeSSPBinary(globalTransactionId);
		out.writeSSPBinary(branchQualifier);
	}

	public static SlXid read(SspInputStream in) throws IOException
	{
		return new SlXid(in.readSSPFullInt32(), in.readSSPBinary(), in.readSSPBinary());
	}
}
