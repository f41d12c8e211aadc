/*
 * Presents one character large object value as a read-only java.sql.Clob, reading it through a
 * CharacterLocator. length and getSubString are the only paths to the locator, and both first
 * check that the connection is still open. The stream, search and pattern methods read the whole
 * value into one String through those two, then work on that copy in memory. Every write method
 * throws SQLFeatureNotSupportedException, and free releases nothing.
 */
package com.wm.jdbc.db2base;

import com.wm.dd.jdbc.db2.CharacterLocator;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * The Clob handed to the user for a column's value, read through its CharacterLocator. It is read
 * only.
 */
public class ClobAdapter implements Clob
{
    private static String footprint = "$Revision: #1 $";

    private final CharacterLocator locator;
    private final BaseConnection connection;
    private final ExceptionFactory exceptionFactory;

    public ClobAdapter(CharacterLocator locator, BaseConnection connection, ExceptionFactory exceptionFactory)
    {
        this.locator = locator;
        this.connection = connection;
        this.exceptionFactory = exceptionFactory;
    }

    /**
     * A null connection skips the check, so an adapter built without one reads from the locator
     * whatever the session's state. Otherwise a closed connection yields the factory's exception
     * 6009 before the locator is touched.
     */
    private void checkOpen() throws SQLException
    {
        if (connection != null && connection.isClosed())
            throw exceptionFactory.createException(6009);
    }

    public long length() throws SQLException
    {
        checkOpen();
        return locator.getLength();
    }

    public String getSubString(long position, int length) throws SQLException
    {
        checkOpen();
        return locator.getSubString(position, length);
    }

    public Reader getCharacterStream() throws SQLException
    {
        return new StringReader(getSubString(1, (int) length()));
    }

    public Reader getCharacterStream(long position, long length) throws SQLException
    {
        return new StringReader(getSubString(position, (int) length));
    }

    public InputStream getAsciiStream() throws SQLException
    {
        // US_ASCII encoding turns each character outside ASCII into a '?' byte.
        return new ByteArrayInputStream(getSubString(1, (int) length()).getBytes(StandardCharsets.US_ASCII));
    }

    public long position(String pattern, long start) throws SQLException
    {
        // Clob positions start at 1 and String indexes at 0, hence start - 1 and at + 1. For
        // example, "lo" in "hello" from start 1 gives indexOf 3, which is returned as 4; no match
        // gives -1.
        int at = getSubString(1, (int) length()).indexOf(pattern, (int) start - 1);
        return at < 0 ? -1 : at + 1;
    }

    public long position(Clob pattern, long start) throws SQLException
    {
        return position(pattern.getSubString(1, (int) pattern.length()), start);
    }

    public int setString(long position, String text) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int setString(long position, String text, int offset, int length) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public OutputStream setAsciiStream(long position) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public Writer setCharacterStream(long position) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void truncate(long length) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void free()
    {
    }
}
