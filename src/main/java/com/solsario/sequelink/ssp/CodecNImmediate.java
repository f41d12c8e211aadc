package com.solsario.sequelink.ssp;

import com.solsario.sequelink.util.UnSyncVector;

import java.io.IOException;

/**
 * NIMMEDIATE: statements run at once, one after the other; the reply gives the update count of
 * each that ran.
 */
public class CodecNImmediate extends CodecChainedPacket
{
	private final UnSyncVector statements;
	private int[] updateCounts = new int[0];

	CodecNImmediate(UnSyncVector statements)
	{
		super(Ssp.NIMMEDIATE);
		this.statements = statements;
	}

	public void write(SspOutputStream out) throws IOException
	{
		out.writeSSPInt16(statements.size());
		for (Object s : statements)
			out.writeSSPString((String) s);
	}

	public void read(SspInputStream in) throws IOException
	{
		updateCounts = new int[in.readSSPInt16()];
		for (int i = 0; i < updateCounts.length; i++)
			updateCounts[i] = in.readSSPFullInt32();
	}

	public int[] getUpdateCounts()
	{
		return updateCounts;
	}
}
