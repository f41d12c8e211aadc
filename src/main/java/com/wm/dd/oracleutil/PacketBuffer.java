/*
 * Collects bytes written at absolute positions into an array that starts at 64 bytes and at least
 * doubles when it must grow, keeping length as the highest end written. Each write goes through
 * ensure, which rejects an end beyond maxLength with NetException 1030.
 */
package com.wm.dd.oracleutil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * A growable byte buffer written at positions, up to a maximum length.
 */
public class PacketBuffer {
    private static String footprint = "$Revision: #1 $";

	private final int maxLength;
	private byte[] bytes = new byte[64];
	private long length;

	public PacketBuffer(int maxLength) {
		this.maxLength = maxLength;
	}

	/**
	 * Keeps the array, so later writes reuse its capacity.
	 */
	public void reset() {
		length = 0;
	}

	public long length() {
		return length;
	}

	/**
	 * Only shrinks: a newLength below zero or above the current length fails.
	 */
	public void truncate(long newLength) throws NetException {
		if (newLength < 0 || newLength > length)
			throw new NetException(1030);
		length = newLength;
	}

	private void ensure(long end) throws NetException {
		if (end > maxLength)
			throw new NetException(1030);
		if (end > bytes.length)
			bytes = Arrays.copyOf(bytes, (int) Math.max(end, 2L * bytes.length));
		if (end > length)
			length = end;
	}

	public void writeByte(long position, byte b) throws NetException {
		ensure(position + 1);
		bytes[(int) position] = b;
	}

	public void write(long position, byte[] data) throws NetException {
		ensure(position + data.length);
		System.arraycopy(data, 0, bytes, (int) position, data.length);
	}

	public void writeStream(long position, InputStream in) throws NetException {
		try {
			write(position, in.readAllBytes());
		} catch (IOException e) {
			throw new NetException(1030);
		}
	}

	public byte[] toBytes() {
		// Copies only the first length bytes, so capacity beyond them is never returned.
		return Arrays.copyOf(bytes, (int) length);
	}
}
