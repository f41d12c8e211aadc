package com.solsario.sequelink.ssp;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * An SspInputStream whose strings are UTF-16 (big-endian): the client's own files (the row cache)
 * are written so.
 */
public class UnicodeSspInputStream extends SspInputStream
{
	public UnicodeSspInputStream()
	{
		super(null);
	}

	public String readSSPString() throws IOException
	{
		byte[] bytes = readSSPBinary();
		return bytes == null ? null : new String(bytes, StandardCharsets.UTF_16BE);
	}
}
