package com.solsario.sequelink.ssp;

import java.io.IOException;

/**
 * One request of a chain, known by its opcode, with the part of the reply that answers it. A
 * codec without a body (commit, rollback, logoff) is this class itself.
 */
public class CodecChainedPacket
{
	public final int opcode;

	public CodecChainedPacket(int opcode)
	{
		this.opcode = opcode;
	}

	/**
	 * The body of the request after the opcode.
	 */
	public void write(SspOutputStream out) throws IOException
	{
	}

	/**
	 * The body of the reply of a request that succeeded.
	 */
	public void read(SspInputStream in) throws IOException
	{
	}
}
