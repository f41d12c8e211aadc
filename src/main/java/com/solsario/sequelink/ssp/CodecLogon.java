/*
 * LOGON request: its body is the client's attribute list as AttribList writes it, and its reply
 * body is not read.
 */
package com.solsario.sequelink.ssp;

import java.io.IOException;

/**
 * LOGON: the client's attributes.
 */
public class CodecLogon extends CodecChainedPacket
{
	private final AttribList attributes;

	CodecLogon(AttribList attributes)
	{
		super(Ssp.LOGON);
		this.attributes = attributes;
	}

	public void write(SspOutputStream out) throws IOException
	{
		attributes.write(out);
	}
}
