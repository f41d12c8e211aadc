package com.solsario.sequelink.ssp;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the primitives of SSP, in the layout Ssp describes.
 */
public class SspInputStream
{
	private DataInputStream in;

	public SspInputStream(InputStream in)
	{
		setInputStream(in);
	}

	public void setInputStream(InputStream in)
	{
		this.in = new DataInputStream(in);
	}

	public int readSSPInt8() throws IOException
	{
		return in.readByte();
	}

	public int readSSPInt16() throws IOException
	{
		return in.readShort();
	}

	public int readSSPFullInt32() throws IOException
	{
		return in.readInt();
	}

	public byte[] readSSPBinary() throws IOException
	{
		int length = in.readInt();
		if (length < 0)
			return null;
		byte[] bytes = new byte[length];
		in.readFully(bytes);
		return bytes;
	}

	/**
	 * A binary value: its length as a FullInt32 (-1 for null) and its bytes.
	 */
	public byte[] readSSPBinaryType() throws IOException
	{
		return readSSPBinary();
	}

	/**
	 * A binary value of a fixed size: written as readSSPBinaryType reads it, and padded with zero
	 * bytes to size.
	 */
	public byte[] readSSPBinaryType(int size) throws IOException
	{
		byte[] bytes = readSSPBinary();
		return bytes == null || bytes.length >= size ? bytes : java.util.Arrays.copyOf(bytes, size);
	}

	public String readSSPString() throws IOException
	{
		byte[] bytes = readSSPBinary();
		return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
	}
}
