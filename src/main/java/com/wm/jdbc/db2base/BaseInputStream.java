/*
 * Wraps a stream, counting the bytes passed through in position and ending reads at limit when
 * limit is not negative. mark and reset save and restore that count together with the wrapped
 * stream's place, so getLength stays the number of bytes read.
 */
package com.wm.jdbc.db2base;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A stream of a value handed to the user: at most limit bytes (-1 for all) of the stream under
 * it.
 */
public class BaseInputStream extends FilterInputStream
{
    private static String footprint = "$Revision: #1 $";

    public int limit;
    private int position;
    private int mark;
    private final BaseConnection connection;
    private final ExceptionFactory exceptionFactory;

    public BaseInputStream(InputStream in, int limit, BaseConnection connection, ExceptionFactory exceptionFactory)
    {
        super(in);
        this.limit = limit;
        this.connection = connection;
        this.exceptionFactory = exceptionFactory;
    }

    private int room(int wanted)
    {
        // With limit 10, position 8 and 5 wanted this gives 2; a negative limit passes wanted
        // through unchanged.
        return limit < 0 ? wanted : Math.min(wanted, limit - position);
    }

    public int read() throws IOException
    {
        // At the limit this reports end of stream without reading from the wrapped stream.
        if (room(1) <= 0)
            return -1;
        int b = super.read();
        if (b >= 0)
            position++;
        return b;
    }

    public int read(byte[] buffer, int offset, int length) throws IOException
    {
        int n = room(length);
        // A zero length still reaches super.read, which returns 0 rather than -1.
        if (length > 0 && n <= 0)
            return -1;
        n = super.read(buffer, offset, n);
        if (n > 0)
            position += n;
        return n;
    }

    public long skip(long count) throws IOException
    {
        // The count is capped at Integer.MAX_VALUE because room works on int values.
        long n = super.skip(room((int) Math.min(count, Integer.MAX_VALUE)));
        position += n;
        return n;
    }

    public synchronized void mark(int readLimit)
    {
        super.mark(readLimit);
        // Recording position here is what lets reset move the count back with the stream.
        mark = position;
    }

    public synchronized void reset() throws IOException
    {
        super.reset();
        position = mark;
    }

    /**
     * The bytes read so far.
     */
    public int getLength()
    {
        return position;
    }
}
