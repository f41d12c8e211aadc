/*
 * Exposes a CLOB as a read-only java.sql.Clob whose length, substrings and character reader each
 * ask the locator for characters when called. The ASCII stream instead reads the whole value at
 * once through getSubString. Writes, searches and partial readers throw
 * SQLFeatureNotSupportedException, and free leaves the locator as it is.
 */
package com.wm.driver.jdbc.oraclebase;

import com.wm.jdbc.oracle.LobLocator;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * A CLOB handed to the user; its characters are read from the server through the locator as they
 * are asked for.
 */
public class DriverClob implements Clob {
    private static String footprint = "$Revision: #1 $";

	private final LobLocator locator;
	private final BaseConnection connection;
	private final ErrorMessages messages;

	public DriverClob(LobLocator locator, BaseConnection connection, ErrorMessages messages) {
		this.locator = locator;
		this.connection = connection;
		this.messages = messages;
	}

	public long length() throws SQLException {
		return locator.length();
	}

	/**
	 * position counts from 1.
	 */
	public String getSubString(long position, int length) throws SQLException {
		char[] chars = new char[length];
		// A zero length skips the call to the server; the string keeps only the n characters the
		// locator reports.
		int n = length == 0 ? 0 : locator.getChars(chars, 0, position, length);
		return new String(chars, 0, n);
	}

	public Reader getCharacterStream() throws SQLException {
		return openCharacterStream(false);
	}

	/**
	 * A reader over the whole CLOB, reading it from the server in parts.
	 */
	public Reader openCharacterStream(boolean forSelectData) throws SQLException {
		return new Reader() {
			// Reading starts at the first character, since positions count from 1, and each read
			// moves it on by the characters returned.
			private long position = 1;

			public int read(char[] cbuf, int off, int len) throws IOException {
				if (len == 0)
					return 0;
				try {
					// Each call asks for at most 16000 characters, so even a large buffer fills in
					// steps; a count of zero or less ends the stream.
					int n = locator.getChars(cbuf, off, position, Math.min(len, 16000));
					if (n <= 0)
						return -1;
					position += n;
					return n;
				} catch (SQLException e) {
					// Reader.read may only throw IOException, so the SQLException is wrapped and
					// kept as the cause.
					throw new IOException(e.getMessage(), e);
				}
			}

			// Closing does nothing, so the reader can still read after close.
			public void close() {
			}
		};
	}

	public InputStream getAsciiStream() throws SQLException {
		return openAsciiStream(false);
	}

	/**
	 * The characters as ASCII bytes; one outside ASCII becomes '?'.
	 */
	public InputStream openAsciiStream(boolean forSelectData) throws SQLException {
		// The whole value is read into memory by one getSubString call before the stream is made.
		return new ByteArrayInputStream(getSubString(1, (int) length()).getBytes(StandardCharsets.US_ASCII));
	}

	public void free() {
	}

	public Reader getCharacterStream(long arg0, long arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public long position(String arg0, long arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public long position(Clob arg0, long arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public OutputStream setAsciiStream(long arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Writer setCharacterStream(long arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int setString(long arg0, String arg1, int arg2, int arg3) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int setString(long arg0, String arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void truncate(long arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}
}
