package com.wm.dd.jdbc.oracle.net8;

import com.wm.dd.oracleutil.CharsetConverter;
import com.wm.dd.oracleutil.NetException;

import java.io.ByteArrayOutputStream;

/**
 * Writes the primitives of the messages; PacketReader reads them back. Layout:
 * <ul>
 * <li>byte: one byte; boolean: one byte, 1 or 0; short: 2 bytes, most significant first.</li>
 * <li>number (int, long and writeLength; read by readInt, readLong, readCount, readNumber): a byte
 * n, then n bytes of the magnitude, most significant first; 0x80 in n marks a negative value, so
 * that 0 is the single byte 0 (ExecuteRequest writes a 0 int as the byte 0).</li>
 * <li>chunked value (writeBytes, writeChars, writeString; read by readChunkedBytes): a length
 * byte 1 to 0xFD and that many bytes; 0 is a null value; 0xFE starts a long value, sent as chunks
 * of a number length and its bytes, ended by a chunk of length 0.</li>
 * <li>raw (writeRaw, writePadding): the bytes alone.</li>
 * </ul>
 */
public class PacketWriter {
    private static String footprint = "$Revision: #1 $";

	static final int LONG_VALUE = 0xFE;
	static final int MAX_SHORT_VALUE = 0xFD;
	static final int CHUNK_SIZE = 0x7FFF;

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final CharsetConverter converter;

	public PacketWriter(CharsetConverter converter) {
		this.converter = converter;
	}

	public CharsetConverter getConverter() {
		return converter;
	}

	public void writeByte(byte b) {
		out.write(b);
	}

	public void writeBoolean(boolean b) {
		out.write(b ? 1 : 0);
	}

	public void writeShort(short s) {
		out.write(s >> 8);
		out.write(s);
	}

	public void writeInt(int i) {
		writeLength(i);
	}

	public void writeLong(long l) {
		writeLength(l);
	}

	public void writeLength(long value) {
		long magnitude = Math.abs(value);
		int n = 0;
		while (n < 8 && (magnitude >>> (8 * n)) != 0)
			n++;
		out.write(value < 0 ? n | 0x80 : n);
		for (int i = n - 1; i >= 0; i--)
			out.write((int) (magnitude >>> (8 * i)));
	}

	public void writeBytes(byte[] bytes, int offset, int length) {
		if (length <= MAX_SHORT_VALUE) {
			out.write(length);
			out.write(bytes, offset, length);
			return;
		}
		out.write(LONG_VALUE);
		for (int done = 0; done < length; done += CHUNK_SIZE) {
			int n = Math.min(CHUNK_SIZE, length - done);
			writeLength(n);
			out.write(bytes, offset + done, n);
		}
		writeLength(0);
	}

	/**
	 * Bytes of text already in the character set of the server.
	 */
	public void writeCharBytes(byte[] bytes, int offset, int length) {
		writeBytes(bytes, offset, length);
	}

	public void writeChars(char[] chars, int offset, int length, CharsetConverter charset) {
		writeString(new String(chars, offset, length), charset);
	}

	public void writeString(String text) {
		writeString(text, converter);
	}

	public void writeString(String text, CharsetConverter charset) {
		byte[] bytes = (charset != null ? charset : converter).encode(text);
		writeBytes(bytes, 0, bytes.length);
	}

	public void writeRaw(byte[] bytes) {
		out.write(bytes, 0, bytes.length);
	}

	public void writePadding(int count) {
		for (int i = 0; i < count; i++)
			out.write(0);
	}

	/**
	 * The flags byte that precedes a value with flags.
	 */
	public void writeFlags(int flags) {
		out.write(flags);
	}

	public byte[] toByteArray() {
		return out.toByteArray();
	}

	public void reset() {
		out.reset();
	}
}
