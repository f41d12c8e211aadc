package com.wm.dd.jdbc.oracle.net8;

import com.wm.dd.oracleutil.CharsetConverter;
import com.wm.dd.oracleutil.NetException;
import com.wm.dd.oracleutil.PacketBuffer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the primitives of the messages from the data the server sent, in the layout PacketWriter
 * describes. A short read ends in NetException 1030.
 */
public class PacketReader {
    private static String footprint = "$Revision: #1 $";

	protected InputStream in;
	private final CharsetConverter converter;
	private final CharsetConverter nationalConverter;
	NetSession session;
	int flags;

	public PacketReader(InputStream in, CharsetConverter converter, CharsetConverter nationalConverter) {
		this.in = in;
		this.converter = converter;
		this.nationalConverter = nationalConverter;
	}

	public CharsetConverter getConverter() {
		return converter;
	}

	public CharsetConverter getNationalConverter() {
		return nationalConverter;
	}

	/**
	 * The code of the next message of the reply, or -1 when the reply has ended.
	 */
	public int nextCode() throws NetException {
		try {
			return in.read();
		} catch (IOException e) {
			throw new NetException(1030);
		}
	}

	/**
	 * Sends what the session still holds of the request before the reply is read.
	 */
	public void flushOutput() throws java.sql.SQLException {
		if (session != null) {
			try {
				session.flush();
			} catch (NetException e) {
				throw session.errorFactory.wrapException(e);
			}
		}
	}

	/**
	 * The bytes the current reply brought so far; the bytes left of a stream without replies.
	 */
	public int getBytesAvailable() {
		if (session != null)
			return session.replyLength();
		try {
			return in.available();
		} catch (IOException e) {
			return 0;
		}
	}

	/**
	 * The flags number that ends a call (after message 9); flag 8 says LOB data follows.
	 */
	public int getFlags() throws NetException {
		flags = readCount();
		return flags;
	}

	/**
	 * Reads the LOB data that flag 8 announced, a chunked value.
	 */
	public void processPending() throws NetException {
		flags &= ~8;
		skipChunk();
	}

	/**
	 * The bytes left in the current segment, a packet of the transport; the bytes left of a
	 * stream without packets.
	 */
	public int remaining() throws NetException {
		try {
			return in.available();
		} catch (IOException e) {
			throw new NetException(1030);
		}
	}

	/**
	 * Moves to the start of the next segment.
	 */
	public void endSegment() throws NetException {
		skip(remaining());
	}

	public void skip(int count) throws NetException {
		skipRaw(count);
	}

	/**
	 * Reads a chunked value into buffer from position on.
	 */
	public void readInto(long position, PacketBuffer buffer) throws NetException {
		byte[][] holder = { null };
		int length = readGrowable(holder);
		if (length > 0)
			buffer.write(position, java.util.Arrays.copyOf(holder[0], length));
	}

	/**
	 * The indicator number that follows a column value when the column is defined with one.
	 */
	public void connect() throws NetException {
		skipNumber();
	}

	/**
	 * The return code number that follows the indicator.
	 */
	public void open() throws NetException {
		skipNumber();
	}

	public int readUnsignedByte() throws NetException {
		try {
			int b = in.read();
			if (b >= 0)
				return b;
		} catch (IOException e) {
		}
		throw new NetException(1030);
	}

	public byte readByte() throws NetException {
		return (byte) readUnsignedByte();
	}

	public int readUnsignedShort() throws NetException {
		return (readUnsignedByte() << 8) | readUnsignedByte();
	}

	public short readShort() throws NetException {
		return (short) readUnsignedShort();
	}

	public int readInt() throws NetException {
		return (int) readNumber();
	}

	public long readUnsignedInt() throws NetException {
		return readInt() & 0xFFFFFFFFL;
	}

	public long readLong() throws NetException {
		return readNumber();
	}

	/**
	 * Reads length raw bytes.
	 */
	public int readBytes(byte[] bytes, int offset, int length) throws NetException {
		readFully(bytes, offset, length);
		return length;
	}

	public byte[] readBytes(int length) throws NetException {
		byte[] bytes = new byte[length];
		readFully(bytes, 0, length);
		return bytes;
	}

	public void readFully(byte[] bytes, int offset, int length) throws NetException {
		try {
			while (length > 0) {
				int n = in.read(bytes, offset, length);
				if (n < 0)
					throw new NetException(1030);
				offset += n;
				length -= n;
			}
		} catch (IOException e) {
			throw new NetException(1030);
		}
	}

	public long readNumber() throws NetException {
		int n = readUnsignedByte();
		long value = 0;
		for (int i = 0; i < (n & 0x7F); i++)
			value = (value << 8) | readUnsignedByte();
		return (n & 0x80) != 0 ? -value : value;
	}

	public int readCount() throws NetException {
		return (int) readNumber();
	}

	/**
	 * Reads a chunked value into bytes and answers its length, or -1 for a null value. The part
	 * that does not fit is read and dropped.
	 */
	public int readChunkedBytes(byte[] bytes, int offset, int max) throws NetException {
		byte[][] holder = { null };
		int length = readGrowable(holder);
		if (length > 0)
			System.arraycopy(holder[0], 0, bytes, offset, Math.min(length, max));
		return length < 0 ? -1 : Math.min(length, max);
	}

	/**
	 * Reads a chunked value into holder[0], which is replaced when it is too small, and answers its
	 * length, or -1 for a null value.
	 */
	public int readGrowable(byte[][] holder) throws NetException {
		int first = readUnsignedByte();
		if (first == 0)
			return -1;
		byte[] value;
		if (first != PacketWriter.LONG_VALUE) {
			value = readBytes(first);
		} else {
			ByteArrayOutputStream chunks = new ByteArrayOutputStream();
			for (int n = readCount(); n > 0; n = readCount())
				chunks.write(readBytes(n), 0, n);
			value = chunks.toByteArray();
		}
		if (holder[0] == null || holder[0].length < value.length)
			holder[0] = value;
		else
			System.arraycopy(value, 0, holder[0], 0, value.length);
		return value.length;
	}

	/**
	 * A chunked value as bytes of at most max; a null value gives no bytes.
	 */
	public byte[] readChunk(int max) throws NetException {
		byte[][] holder = { null };
		int length = readGrowable(holder);
		if (length <= 0)
			return new byte[0];
		if (length > max)
			length = max;
		if (holder[0].length == length)
			return holder[0];
		byte[] bytes = new byte[length];
		System.arraycopy(holder[0], 0, bytes, 0, length);
		return bytes;
	}

	public byte[] readByteChunk() throws NetException {
		return readChunk(Integer.MAX_VALUE);
	}

	/**
	 * length characters of UTF-16 text.
	 */
	public String readString(int length) throws NetException {
		char[] chars = new char[length];
		for (int i = 0; i < length; i++)
			chars[i] = (char) readUnsignedShort();
		return new String(chars);
	}

	public void skipRaw(int count) throws NetException {
		for (int i = 0; i < count; i++)
			readUnsignedByte();
	}

	public void skipByte() throws NetException {
		readUnsignedByte();
	}

	public void skipMarker() throws NetException {
		readUnsignedByte();
	}

	public void skipInt() throws NetException {
		readInt();
	}

	public void skipNumber() throws NetException {
		readNumber();
	}

	public void skipLength() throws NetException {
		readNumber();
	}

	public void skipChunk() throws NetException {
		readGrowable(new byte[1][]);
	}

	/**
	 * A record is a count and, when the count is not 0, a chunked value.
	 */
	public void skipRecord() throws NetException {
		if (readCount() != 0)
			skipChunk();
	}
}
