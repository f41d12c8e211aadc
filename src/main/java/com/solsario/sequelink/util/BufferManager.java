package com.solsario.sequelink.util;

import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * Lends the byte buffers of the LOB streams, 4096 bytes each, and keeps those handed back for the
 * next stream.
 */
public class BufferManager
{
	static final int SIZE = 4096;
	private static final ArrayDeque<byte[]> free = new ArrayDeque<byte[]>();

	public static synchronized byte[] GetBuffer()
	{
		byte[] buffer = free.poll();
		return buffer != null ? buffer : new byte[SIZE];
	}

	/**
	 * A buffer twice as long holding the bytes of the one given.
	 */
	public static byte[] GetBiggerBuffer(byte[] buffer)
	{
		return Arrays.copyOf(buffer, buffer.length * 2);
	}

	public static synchronized void ReturnBuffer(byte[] buffer)
	{
		if (buffer.length == SIZE)
			free.push(buffer);
	}
}
