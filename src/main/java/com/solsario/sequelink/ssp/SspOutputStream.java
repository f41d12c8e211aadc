/*
 * Wraps a stream in a DataOutputStream, so every number goes out big-endian. A stream built on
 * null must get one through setOutputStream before its first write.
 */
package com.solsario.sequelink.ssp;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes the primitives of SSP, in the layout Ssp describes.
 */
public class SspOutputStream
{
	private DataOutputStream out;

	public SspOutputStream(OutputStream out)
	{
		setOutputStream(out);
	}

	public void setOutputStream(OutputStream out)
	{
		this.out = new DataOutputStream(out);
	}

	/**
	 * Only the low 8 bits of value are written.
	 */
	public void writeSSPInt8(int value) throws IOException
	{
		out.writeByte(value);
	}

	public void writeSSPInt16(int value) throws IOException
	{
		out.writeShort(value);
	}

	public void writeSSPFullInt32(int value) throws IOException
	{
		out.writeInt(value);
	}

	public void writeSSPBinary(byte[] bytes) throws IOException
	{
		if (bytes == null)
		{
			// Length -1 marks null, so an empty array (length 0) stays distinct from null.
			out.writeInt(-1);
			return;
		}
		out.writeInt(bytes.length);
		out.write(bytes);
	}

	public void writeSSPString(String text) throws IOException
	{
		writeSSPBinary(text == null ? null : text.getBytes(StandardCharsets.UTF_8));
	}

	public void flush() throws IOException
	{
		out.flush();
	}
}
