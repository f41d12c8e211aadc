/*
 * Writes values through a DataOutputStream over the given stream so that BaseDataReader can read
 * them back in the same order, and turns each IOException into an SQLException with state HY000.
 * Primitives and char arrays are written as DataOutputStream encodes them, with no length. A
 * stream or reader is read fully into memory, then written as an int count followed by its
 * content.
 */
package com.wm.jdbc.db2base;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.sql.SQLException;

/**
 * Saves values (writeTo) so that BaseDataReader restores them: primitives as DataOutputStream
 * writes them, a stream or reader as its length and content.
 */
public class BaseDataWriter
{
    private static String footprint = "$Revision: #1 $";

    private final DataOutputStream out;

    public BaseDataWriter(OutputStream out)
    {
        this.out = new DataOutputStream(out);
    }

    private static SQLException failure(IOException e)
    {
        return new SQLException(e.getMessage(), "HY000", e);
    }

    public void writeBoolean(boolean value) throws SQLException
    {
        try { out.writeBoolean(value); } catch (IOException e) { throw failure(e); }
    }

    public void writeByte(byte value) throws SQLException
    {
        try { out.writeByte(value); } catch (IOException e) { throw failure(e); }
    }

    public void writeLong(long value) throws SQLException
    {
        try { out.writeLong(value); } catch (IOException e) { throw failure(e); }
    }

    public void writeBytes(byte[] bytes, int offset, int length) throws SQLException
    {
        // No count is written, so the reader must already know length to call readBytes.
        try { out.write(bytes, offset, length); } catch (IOException e) { throw failure(e); }
    }

    public void writeChars(char[] chars, int offset, int length) throws SQLException
    {
        try
        {
            // Each char goes out as two bytes, high byte first, which is what readChars expects.
            for (int i = 0; i < length; i++)
                out.writeChar(chars[offset + i]);
        }
        catch (IOException e)
        {
            throw failure(e);
        }
    }

    public void writeStream(InputStream stream, boolean close) throws SQLException
    {
        try
        {
            try
            {
                // readAllBytes reads to the end of the stream, so the count written is the exact
                // length. The stream is closed only when close is true, and then also when reading
                // or writing fails.
                byte[] bytes = stream.readAllBytes();
                out.writeInt(bytes.length);
                out.write(bytes);
            }
            finally
            {
                if (close)
                    stream.close();
            }
        }
        catch (IOException e)
        {
            throw failure(e);
        }
    }

    public void writeReader(Reader reader) throws SQLException
    {
        try
        {
            StringBuilder text = new StringBuilder();
            char[] chunk = new char[4096];
            // The loop ends once read returns -1 at the end of input. For example, 5000 chars take
            // two reads, first 4096 and then 904.
            for (int n; (n = reader.read(chunk)) > 0;)
                text.append(chunk, 0, n);
            // The count is in chars, which is what getReader uses to size its array. The reader is
            // not closed here.
            out.writeInt(text.length());
            writeChars(text.toString().toCharArray(), 0, text.length());
        }
        catch (IOException e)
        {
            throw failure(e);
        }
    }
}
