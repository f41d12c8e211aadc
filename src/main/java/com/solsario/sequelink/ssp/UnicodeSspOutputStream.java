package com.solsario.sequelink.ssp;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * An SspOutputStream whose strings are UTF-16 (big-endian), as UnicodeSspInputStream reads them.
 */
public class UnicodeSspOutputStream extends SspOutputStream
{
	public UnicodeSspOutputStream()
	{
		super(null);
	}

	public void writeSSPString(String text) throws IOException
	{
		writeSSPBinary(text == null ? null : text.getBytes(StandardCharsets.UTF_16BE));
	}
}
