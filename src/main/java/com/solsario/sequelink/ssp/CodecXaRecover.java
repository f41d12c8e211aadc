package com.solsario.sequelink.ssp;

import java.io.IOException;

/**
 * XA recover: the flags and the largest batch; the reply is the return code and a batch of the
 * xids of the prepared branches, a short batch being the last.
 */
public class CodecXaRecover extends CodecChainedPacket
{
	static final int BATCH_SIZE = 16;

	private final int flags;
	private int xaRetCode;
	private SlXid[] xids = new SlXid[0];

	CodecXaRecover(int flags)
	{
		super(Ssp.XA_RECOVER);
		this.flags = flags;
	}

	public void write(SspOutputStream out) throws IOException
	{
		out.writeSSPFullInt32(flags);
		out.writeSSPInt16(BATCH_SIZE);
	}

	public void read(SspInputStream in) throws IOException
	{
		xaRetCode = in.readSSPFullInt32();
		xids = new SlXid[in.readSSPInt16()];
		for (int i = 0; i < xids.length; i++)
			xids[i] = SlXid.read(in);
	}

	public int getXaRetCode()
	{
		return xaRetCode;
	}

	public SlXid[] getXids()
	{
		return xids;
	}

	public int getBatchSize()
	{
		return BATCH_SIZE;
	}
}
