/*
 * Exposes a BLOB as a read-only java.sql.Blob over a LobStreamReader, with positions counting from
 * 1. length, getBytes and the binary stream each ask the reader for bytes when called. Writes,
 * searches and partial streams throw SQLFeatureNotSupportedException, and free leaves the reader
 * as it is.
 */
package com.wm.driver.jdbc.oraclebase;

import com.wm.jdbc.oracle.LobStreamReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * A BLOB handed to the user; its bytes are read from the server through the locator as they are
 * asked for.
 */
public class LobBlob implements Blob {
    private static String footprint = "$Revision: #1 $";

	private final LobStreamReader reader;
	private final BaseConnection connection;
	private final ErrorMessages messages;

	public LobBlob(LobStreamReader reader, BaseConnection connection, ErrorMessages messages) {
		this.reader = reader;
		this.connection = connection;
		this.messages = messages;
	}

	public long length() throws SQLException {
		return reader.getLength();
	}

	/**
	 * position counts from 1.
	 */
	public byte[] getBytes(long position, int length) throws SQLException {
		byte[] bytes = new byte[length];
		// A zero length asks nothing of the server.
		int n = length == 0 ? 0 : reader.readBytes(bytes, 0, position, length);
		// A full read returns the buffer itself; otherwise it is cut to n, e.g. 20 bytes read of
		// 100 asked gives a 20-byte copy.
		return n == length ? bytes : java.util.Arrays.copyOf(bytes, n);
	}

	public InputStream getBinaryStream() throws SQLException {
		return openStream(false);
	}

	/**
	 * A stream over the whole BLOB, reading it from the server in parts.
	 */
	public InputStream openStream(boolean forSelectData) throws SQLException {
		return new InputStream() {
			// The stream starts at the first byte and each read moves it on by the bytes returned.
			private long position = 1;

			public int read() throws IOException {
				byte[] one = new byte[1];
				// The mask turns the signed byte into 0..255 so a byte of -1 is not taken for end
				// of stream.
				return read(one, 0, 1) == -1 ? -1 : one[0] & 0xFF;
			}

			public int read(byte[] b, int off, int len) throws IOException {
				if (len == 0)
					return 0;
				try {
					// Each call asks for at most 32000 bytes; a count of zero or less ends the
					// stream.
					int n = reader.readBytes(b, off, position, Math.min(len, 32000));
					if (n <= 0)
						return -1;
					position += n;
					return n;
				} catch (SQLException e) {
					// InputStream.read may only throw IOException, so the SQLException is wrapped
					// and kept as the cause.
					throw new IOException(e.getMessage(), e);
				}
			}
		};
	}

	public void free() {
	}

	public InputStream getBinaryStream(long arg0, long arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public long position(byte[] arg0, long arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public long position(Blob arg0, long arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public OutputStream setBinaryStream(long arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int setBytes(long arg0, byte[] arg1, int arg2, int arg3) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int setBytes(long arg0, byte[] arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void truncate(long arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}
}
