/*
 * Exposes a BlobData as a java.sql.Blob. getBytes copies a range through readBytes, and when that
 * gives a negative count and the value has a token, through readStream from the server. Both
 * streams and both position searches are built on getBytes and read the whole value. Every setter
 * and truncate throws SQLFeatureNotSupportedException, and free does nothing.
 */
package com.wm.dd.jdbc.db2;

import com.wm.dd.db2util.UtilException;
import com.wm.jdbc.db2.data.BlobData;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * The bytes of a BLOB column as the user reads them, through the BlobData that holds or reads
 * them. A BLOB read from the server is read only.
 */
public class DB2ImplBlob implements Blob
{
    private static String footprint = "$Revision: #1 $";

    private final DB2ImplConnection connection;
    private final BlobData data;

    public DB2ImplBlob(DB2ImplConnection connection, BlobData data)
    {
        this.connection = connection;
        this.data = data;
    }

    /**
     * The bytes the value holds in memory, null when it is read from the server.
     */
    public byte[] getCachedData()
    {
        return data.getBytes();
    }

    public long getCachedLength()
    {
        return data.getLong();
    }

    public long getLength()
    {
        return data.getLong();
    }

    public long length() throws SQLException
    {
        return getLength();
    }

    public byte[] getBytes(long position, int length) throws SQLException
    {
        // Positions are 1-based; a position below 1 or a negative length fails with message 6065.
        if (position < 1 || length < 0)
            throw connection.exceptionFactory.createException(6065);
        // The array is cut to the bytes left from position: a value of 20 bytes, position 16 and
        // length 10 give min(10, 5) = 5. A position past the end gives 0.
        byte[] bytes = new byte[(int) Math.max(0, Math.min(length, getLength() - position + 1))];
        try
        {
            int read = 0;
            while (read < bytes.length)
            {
                // readBytes is given a 0-based offset, so position 1 reads from offset 0.
                int n = data.readBytes(position - 1 + read, bytes, read, bytes.length - read);
                // A value read by locator is not in memory: its bytes come from the server.
                if (n < 0 && data.getToken() != null)
                    n = (int) data.readStream(position + read, bytes, read, bytes.length - read);
                // Zero or a negative count ends the loop, so a value shorter than its reported
                // length returns only what was read.
                if (n <= 0)
                    break;
                read += n;
            }
            // A short read returns a copy trimmed to the bytes actually read.
            return read == bytes.length ? bytes : java.util.Arrays.copyOf(bytes, read);
        }
        catch (UtilException e)
        {
            throw connection.exceptionFactory.toSQLException(e);
        }
    }

    public InputStream getBinaryStream() throws SQLException
    {
        return new ByteArrayInputStream(getBytes(1, (int) getLength()));
    }

    public InputStream getBinaryStream(long position, long length) throws SQLException
    {
        return new ByteArrayInputStream(getBytes(position, (int) length));
    }

    public long position(byte[] pattern, long start) throws SQLException
    {
        byte[] bytes = getBytes(1, (int) getLength());
        // Tries each start from start - 1 (0-based) while the pattern still fits. A start below 1
        // makes i negative, so the loop never runs and the result is -1.
        for (int i = (int) start - 1; i >= 0 && i + pattern.length <= bytes.length; i++)
        {
            int j = 0;
            while (j < pattern.length && bytes[i + j] == pattern[j])
                j++;
            // A full match returns the 1-based position: a match at index 4 gives 5.
            if (j == pattern.length)
                return i + 1;
        }
        return -1;
    }

    public long position(Blob pattern, long start) throws SQLException
    {
        // Reads the pattern Blob whole and searches with its bytes.
        return position(pattern.getBytes(1, (int) pattern.length()), start);
    }

    public int setBytes(long position, byte[] bytes) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int setBytes(long position, byte[] bytes, int offset, int length) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public OutputStream setBinaryStream(long position) throws SQLException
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
