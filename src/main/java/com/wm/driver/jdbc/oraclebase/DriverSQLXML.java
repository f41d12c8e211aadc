/*
 * Keeps the XML document as a fixed string and gives it back only for reading: as the string
 * itself, as a character reader or as UTF-8 bytes. Each getter makes a new reader or stream, so
 * the value can be read more than once. Setters and the Source and Result forms throw
 * SQLFeatureNotSupportedException.
 */
package com.wm.driver.jdbc.oraclebase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import javax.xml.transform.Result;
import javax.xml.transform.Source;

/**
 * The XML document of an XMLTYPE value, handed to the user.
 */
public class DriverSQLXML implements SQLXML {
    private static String footprint = "$Revision: #1 $";

	private final String text;

	public DriverSQLXML(String text) {
		this.text = text;
	}

	public String getString() {
		return text;
	}

	public Reader getCharacterStream() {
		return new StringReader(text);
	}

	public InputStream getBinaryStream() {
		// The bytes are UTF-8 whatever encoding the document declares, and a new array is made on
		// each call.
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * free keeps the text, so the getters still work after it.
	 */
	public void free() {
	}

	public OutputStream setBinaryStream() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Writer setCharacterStream() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setString(String value) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public <T extends Source> T getSource(Class<T> sourceClass) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public <T extends Result> T setResult(Class<T> resultClass) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}
}
