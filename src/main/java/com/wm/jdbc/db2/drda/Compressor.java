package com.wm.jdbc.db2.drda;

import java.sql.SQLException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Compresses the data of a request DSS and decompresses that of a reply DSS (format nibble 4)
 * with java.util.zip. settings is the compression level and options the strategy; apply takes
 * either from another compressor. A DSS continued over several segments is inflated piece by
 * piece: decompressContinued for the first and middle pieces, decompressLast for the last one.
 */
public class Compressor
{
    private static String footprint = "$Revision: #1 $";

    private final DrdaConnection context;
    /**
     * 1 for a compressor of replies, 0 for one of requests.
     */
    private final int direction;
    public int settings = Deflater.DEFAULT_COMPRESSION;
    public int options = Deflater.DEFAULT_STRATEGY;
    private Inflater inflater;

    public Compressor(DrdaConnection context, int direction)
    {
        this.context = context;
        this.direction = direction;
    }

    /**
     * A level (-1 to 9) sets settings; a strategy (Deflater.FILTERED and up, given as 10 plus the
     * strategy) sets options.
     */
    public void apply(int value)
    {
        if (value >= 10)
            options = value - 10;
        else
            settings = value;
    }

    /**
     * The largest size of len bytes once compressed.
     */
    public int maxCompressedLength(int len)
    {
        return len + len / 1000 + 64;
    }

    /**
     * Compresses len bytes of source into target from targetOffset (which may be the same array
     * and offset); answers the compressed length.
     */
    public int compress(byte[] source, int offset, int len, byte[] target, int targetOffset) throws SQLException
    {
        byte[] input = java.util.Arrays.copyOfRange(source, offset, offset + len);
        Deflater deflater = new Deflater(settings);
        deflater.setStrategy(options);
        deflater.setInput(input);
        deflater.finish();
        int written = deflater.deflate(target, targetOffset, target.length - targetOffset);
        boolean finished = deflater.finished();
        deflater.end();
        if (!finished)
            throw context.exceptionFactory.createException(6001, new String[] { "The compressed data does not fit its buffer." }, "HY000", 6001);
        return written;
    }

    public int decompressComplete(byte[] source, int offset, int len, byte[] target, int targetOffset) throws SQLException
    {
        if (inflater != null)
            inflater.end();
        inflater = null;
        return inflate(source, offset, len, target, targetOffset, true);
    }

    public int decompressContinued(byte[] source, int offset, int len, byte[] target, int targetOffset) throws SQLException
    {
        return inflate(source, offset, len, target, targetOffset, false);
    }

    public int decompressLast(byte[] source, int offset, int len, byte[] target, int targetOffset) throws SQLException
    {
        return inflate(source, offset, len, target, targetOffset, true);
    }

    private int inflate(byte[] source, int offset, int len, byte[] target, int targetOffset, boolean last) throws SQLException
    {
        if (inflater == null)
            inflater = new Inflater();
        try
        {
            inflater.setInput(source, offset, len);
            int written = inflater.inflate(target, targetOffset, target.length - targetOffset);
            return written;
        }
        catch (DataFormatException e)
        {
            throw context.exceptionFactory.toSQLException(e);
        }
        finally
        {
            if (last)
            {
                inflater.end();
                inflater = null;
            }
        }
    }
}
