package com.wm.dd.db2util;

import java.io.IOException;
import java.io.Reader;

/**
 * The characters of a character LOB held by the driver, growing as they are written: written
 * and read at any position, and encoded chunk by chunk into a request.
 */
public class LobBuffer
{
    private static String footprint = "$Revision: #1 $";

    private char[] chars = new char[0];
    private long length;

    public long getLength()
    {
        return length;
    }

    public void clear() throws DataException
    {
        length = 0;
    }

    public void reset()
    {
        chars = new char[0];
        length = 0;
    }

    public void writeChars(long position, char[] source, int offset, int count)
    {
        long end = position + count;
        if (end > chars.length)
            chars = java.util.Arrays.copyOf(chars, (int) Math.max(end, chars.length * 2L));
        System.arraycopy(source, offset, chars, (int) position, count);
        length = Math.max(length, end);
    }

    /**
     * Reads up to count characters from position; answers the characters read, -1 at the end.
     */
    public int readChars(long position, char[] target, int offset, int count) throws DataException
    {
        if (position >= length)
            return count == 0 ? 0 : -1;
        int n = (int) Math.min(count, length - position);
        System.arraycopy(chars, (int) position, target, offset, n);
        return n;
    }

    /**
     * Writes what reader holds from position on; answers the characters written.
     */
    public long load(long position, Reader reader) throws DataException
    {
        char[] chunk = new char[8192];
        long written = 0;
        try
        {
            for (int n; (n = reader.read(chunk)) > 0; written += n)
                writeChars(position + written, chunk, 0, n);
        }
        catch (IOException e)
        {
            throw new DataException(1018, e.getMessage());
        }
        return written;
    }

    /**
     * Writes the characters of length bytes of source, decoded through state, from position on;
     * consumed[0] is set to the bytes used.
     */
    public void load(long position, byte[] source, int offset, int length, EncodingState state, int[] consumed)
    {
        char[] chars = state.decode(source, offset, length, consumed);
        writeChars(position, chars, 0, chars.length);
    }

    /**
     * Encodes the characters from position into target through state; consumed[0] is set to the
     * characters used.
     */
    public void writeBytesTo(long position, byte[] target, int offset, int count, EncodingState state, int[] consumed)
    {
        state.encode(chars, (int) position, (int) (length - position), target, offset, count, false);
        consumed[0] = state.getCharsConsumed();
    }
}
