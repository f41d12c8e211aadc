package com.solsario.sequelink.ssp;

import java.io.IOException;

/**
 * XA open or close of the resource manager; the reply is the XA return code.
 */
public class CodecXaXainfo extends CodecChainedPacket
{
	private int xaRetCode;

	CodecXaXainfo(int opcode)
	{
		super(opcode);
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
