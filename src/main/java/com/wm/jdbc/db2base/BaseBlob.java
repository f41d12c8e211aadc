/*
 * Wraps another Blob and passes every call to it. The read calls first check that the owning
 * connection is open and throw error 6009 from the exception factory if it is closed; the write
 * calls, truncate and free go straight through without that check.
 */
package com.wm.jdbc.db2base;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

/**
 * The Blob handed to the user for a column's value: it reads through the driver's own Blob.
 */
public class BaseBlob implements Blob
{
    private static String footprint = "$Revision: #1 $";

    private final Blob blob;
    private final BaseConnection connection;
    private final ExceptionFactory exceptionFactory;

    public BaseBlob(Blob blob, BaseConnection connection, ExceptionFactory exceptionFactory)
    {
        this.blob = blob;
        this.connection = connection;
        this.exceptionFactory = exceptionFactory;
    }

    private void checkOpen() throws SQLException
    {
        // A null connection skips the check, so a wrapper built without one reads regardless.
        if (connection != null && connection.isClosed())
            throw exceptionFactory.createException(6009);
    }

    public long length() throws SQLException
    {
        checkOpen();
        return blob.length();
    }

    public byte[] getBytes(long position, int length) throws SQLException
    {
        checkOpen();
        // Position and length reach the wrapped Blob unchanged; under the Blob contract the first
        // byte is at position 1.
        return blob.getBytes(position, length);
    }

    public InputStream getBinaryStream() throws SQLException
    {
        checkOpen();
        // The stream comes from the wrapped Blob, so the open check covers only its creation, not
        // later reads from it.
        return blob.getBinaryStream();
    }

    public InputStream getBinaryStream(long position, long length) throws SQLException
    {
        checkOpen();
        return blob.getBinaryStream(position, length);
    }

    public long position(byte[] pattern, long start) throws SQLException
    {
        checkOpen();
        return blob.position(pattern, start);
    }

    public long position(Blob pattern, long start) throws SQLException
    {
        checkOpen();
        return blob.position(pattern, start);
    }

    public int setBytes(long position, byte[] bytes) throws SQLException
    {
        // Writes skip checkOpen, so they reach the wrapped Blob even after the connection is
        // closed.
        return blob.setBytes(position, bytes);
    }

    public int setBytes(long position, byte[] bytes, int offset, int length) throws SQLException
    {
        return blob.setBytes(position, bytes, offset, length);
    }

    public OutputStream setBinaryStream(long position) throws SQLException
    {
        return blob.setBinaryStream(position);
    }

    public void truncate(long length) throws SQLException
    {
        blob.truncate(length);
    }

    public void free() throws SQLException
    {
        // free also runs without the open check.
        blob.free();
    }
}
