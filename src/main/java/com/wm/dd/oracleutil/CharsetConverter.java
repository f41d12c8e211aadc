package com.wm.dd.oracleutil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Turns the bytes of a character set of the server into text and back; a JDK charset does the
 * work.
 */
public class CharsetConverter {
    private static String footprint = "$Revision: #1 $";

	public static final String EMPTY_STRING = "";

	private final Charset charset;

	public CharsetConverter(String charsetName) {
		charset = Charset.forName(charsetName);
	}

	public String decode(byte[] bytes, int offset, int length) throws NetException {
		return new String(bytes, offset, length, charset);
	}

	public byte[] encode(String text) {
		return text.getBytes(charset);
	}

	/**
	 * The most bytes one character takes.
	 */
	public int getMaxCharSize() {
		return (int) Math.ceil(charset.newEncoder().maxBytesPerChar());
	}

	public Reader getReader(InputStream in) {
		return new InputStreamReader(in, charset);
	}

	public Reader toReader(InputStream in) throws NetException {
		return new InputStreamReader(in, charset);
	}

	/**
	 * The text of in as ASCII bytes; a character outside ASCII becomes '?'.
	 */
	public InputStream toAsciiStream(InputStream in) throws NetException {
		try {
			return new ByteArrayInputStream(new String(in.readAllBytes(), charset).getBytes(StandardCharsets.US_ASCII));
		} catch (IOException e) {
			throw new NetException(1030);
		}
	}
}
