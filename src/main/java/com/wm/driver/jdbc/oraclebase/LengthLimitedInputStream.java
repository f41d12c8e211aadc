/*
 * Wraps a stream so that reads fail once the connection is gone or closed, stop at byteLimit when
 * one is set, and check that exactly length bytes arrive when a length is given. position counts
 * the bytes delivered and is the state that both checks rely on.
 */
package com.wm.driver.jdbc.oraclebase;

import java.io.IOException;
import java.io.InputStream;

/**
 * The byte twin of LengthLimitedReader: when length is not -1 the stream must hold exactly length
 * bytes (IOException 6031 otherwise); byteLimit, when not -1, ends the stream early.
 */
public class LengthLimitedInputStream extends InputStream {
    private static String footprint = "$Revision: #1 $";

	private final InputStream in;
	private final long length;
	private final BaseConnection connection;
	private final ErrorMessages messages;
	private long position;
	private boolean closed;
	public int byteLimit = -1;

	public LengthLimitedInputStream(InputStream in, long length, BaseConnection connection, ErrorMessages messages) {
		this.in = in;
		this.length = length;
		this.connection = connection;
		this.messages = messages;
	}

	private void checkOpen() throws IOException {
		// Status 1 marks a closed session; with a null connection only close stops reads.
		if (closed || (connection != null && (connection.implConnection == null || connection.implConnection.status == 1)))
			throw new IOException(messages.createException(6009).getMessage());
	}

	public int read() throws IOException {
		byte[] one = new byte[1];
		// The mask turns the signed byte into 0..255 so that a byte of -1 is not taken for end of
		// stream.
		return read(one, 0, 1) == -1 ? -1 : one[0] & 0xFF;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		checkOpen();
		if (byteLimit != -1 && position >= byteLimit)
			return -1;
		// len is cut to what is left of the limit, e.g. position 90, limit 100 and len 50 read 10.
		if (byteLimit != -1 && position + len > byteLimit)
			len = (int) (byteLimit - position);
		int n = in.read(b, off, len);
		if (n > 0)
			position += n;
		// Surplus fails as soon as position passes length; a shortfall fails only at end of
		// stream, e.g. length 10 with 8 bytes then -1 throws.
		if (length != -1 && ((n == -1 && position != length) || position > length))
			throw new IOException(messages.parent.getResources().getMessage(6031, null));
		return n;
	}

	public void close() throws IOException {
		if (!closed) {
			closed = true;
			in.close();
		}
	}
}
