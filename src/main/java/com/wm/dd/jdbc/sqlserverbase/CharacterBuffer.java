/*
 * Collects the characters of a long value in a growable char array. Chars come from a Reader
 * through load, from raw server bytes through appendChunk, or from arrays through append. toString
 * gives the chars gathered so far, and clear empties the buffer for reuse while keeping the array.
 */
package com.wm.dd.jdbc.sqlserverbase;

import com.wm.dd.sqlserverutil.CharConverter;
import com.wm.dd.sqlserverutil.CharDecoder;
import com.wm.dd.sqlserverutil.UtilException;
import com.wm.jdbc.sqlserver.TdsReader;

import java.io.IOException;
import java.io.Reader;
import java.sql.SQLException;
import java.util.Arrays;

/**
 * The characters of a long value, gathered in memory.
 */
public class CharacterBuffer
{
    private static String footprint = "$Revision: #1 $";

    private char[] chars;
    private int length;
    private final ErrorHandler errorHandler;

    public CharacterBuffer(int size, ErrorHandler errorHandler)
    {
        chars = new char[size];
        this.errorHandler = errorHandler;
    }

    public void append(char[] src, int offset, int count)
    {
        // Growth at least doubles: with capacity 10, 8 used and 5 more, the new size is max(20,
        // 13) = 20 chars.
        if (length + count > chars.length)
            chars = Arrays.copyOf(chars, Math.max(chars.length * 2, length + count));
        System.arraycopy(src, offset, chars, length, count);
        length += count;
    }

    public void load(Reader reader) throws SQLException
    {
        char[] piece = new char[4096];
        try
        {
            for (int n = reader.read(piece); n != -1; n = reader.read(piece))
                append(piece, 0, n);
        }
        catch (IOException e)
        {
            throw errorHandler.wrapException(e);
        }
    }

    /**
     * Reads byteCount bytes from the reader in pieces through scratch and appends them decoded
     * with the converter.
     */
    public void appendChunk(TdsReader reader, CharConverter converter, int byteCount, byte[] scratch) throws UtilException
    {
        CharDecoder decoder = converter.getDecoder();
        char[] piece = new char[scratch.length];
        while (byteCount > 0)
        {
            // Each pass reads at most scratch.length bytes and appends only as many chars as the
            // decoder reports writing into piece.
            int n = Math.min(byteCount, scratch.length);
            reader.readBytes(scratch, 0, n);
            append(piece, 0, decoder.decode(scratch, 0, n, piece, 0, piece.length, false));
            byteCount -= n;
        }
        // After all bytes are read, one more call with no input and the flag set to true appends
        // whatever chars it still returns.
        append(piece, 0, decoder.decode(null, 0, 0, piece, 0, piece.length, true));
    }

    public void clear()
    {
        length = 0;
    }

    public String toString()
    {
        return new String(chars, 0, length);
    }
}
