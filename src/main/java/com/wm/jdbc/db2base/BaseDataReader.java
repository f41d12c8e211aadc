/*
 * Reads back, through a DataInputStream, what BaseDataWriter wrote, and turns each IOException,
 * including an early end of input, into an SQLException with state HY000 and the IOException as
 * its cause. The stream carries no tags, so calls must match the kinds and order of the writes.
 */
package com.wm.jdbc.db2base;

import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.SQLException;

/**
 * Restores the values a BaseDataWriter saved, in the same order.
 */
public class BaseDataReader
{
    private static String footprint = "$Revision: #1 $";

    private final DataInputStream in;

    public BaseDataReader(InputStream in)
    {
        this.in = new DataInputStream(in);
    }

    /**
     * The IOException's message becomes the SQLException's message, so callers deal with a single
     * exception type.
     */
    private static SQLException failure(IOException e)
    {
        return new SQLException(e.getMessage(), "HY000", e);
    }

    public boolean readBoolean() throws SQLException
    {
        try { return in.readBoolean(); } catch (IOException e) { throw failure(e); }
    }

    public byte readByte() throws SQLException
    {
        try { return in.readByte(); } catch (IOException e) { throw failure(e); }
    }

    public long readLong() throws SQLException
    {
        try { return in.readLong(); } catch (IOException e) { throw failure(e); }
    }

    public void readBytes(byte[] bytes, int offset, int length) throws SQLException
    {
        // readFully blocks until all length bytes have arrived, or throws EOFException if the
        // input ends first.
        try { in.readFully(bytes, offset, length); } catch (IOException e) { throw failure(e); }
    }

    public void readChars(char[] chars, int offset, int length) throws SQLException
    {
        try
        {
            // Each char is two bytes, high byte first, which is how BaseDataWriter.writeChars
            // wrote it.
            for (int i = 0; i < length; i++)
                chars[offset + i] = in.readChar();
        }
        catch (IOException e)
        {
            throw failure(e);
        }
    }

    /**
     * The stream BaseDataWriter.writeStream saved.
     */
    public InputStream getInputStream() throws SQLException
    {
        try
        {
            // The int count read first sets the buffer size, so a count of 3 followed by three
            // bytes gives a stream over those three bytes, held in memory.
            byte[] bytes = new byte[in.readInt()];
            in.readFully(bytes);
            return new ByteArrayInputStream(bytes);
        }
        catch (IOException e)
        {
            throw failure(e);
        }
    }

    /**
     * The reader BaseDataWriter.writeReader saved.
     */
    public Reader getReader() throws SQLException
    {
        try
        {
            // The count is in chars, not bytes, so a count of 5 consumes 10 bytes of input.
            char[] chars = new char[in.readInt()];
            readChars(chars, 0, chars.length);
            return new CharArrayReader(chars);
        }
        catch (IOException e)
        {
            throw failure(e);
        }
    }
}
