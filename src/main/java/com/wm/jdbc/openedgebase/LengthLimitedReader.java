package com.wm.jdbc.openedgebase;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.SQLException;

/**
 * Limit the length of a reader to a predefined value.
 */
public class LengthLimitedReader extends Reader
{
    /**
     * Both fields are package-private with no accessors here. Other classes set them; this class
     * only reads them.
     */
    private static String footprint = "$Revision: #2 $";

    /**
     * Stream we're reading from.
     */
    Reader source;
    /**
     * Connection to use for synchronization, closed checks
     */
    BaseConnection connection;
    /**
     * Have we been closed?
     */
    boolean closed;
    /**
     * Tracks data as it is read.
     */
    long position;
    long markPosition;
    /**
     * Length of the stream (if known)
     */
    long length;

    ExceptionFactory messages;

    /**
     * This is the monitor for every operation: the connection when one is given, otherwise this
     * reader. Reads are then serialized with other work synchronized on that connection.
     */
    Object lock;

    /**
     * While this is true, read, reset and skip call checkOpen first. disableChecks clears it, and
     * this class never sets it back to true.
     */
    boolean checkPending = true;

    /**
     * Position at which reads report EOF.
     */
    long limit = Long.MAX_VALUE;

    /**
     * Holds the data if the reader had to be buffered.
     */
    com.wm.dd.openedgeutil.DataBuffer buffer;

    /**
     * A length of -1 means the length is unknown. Reads are then not checked against it, and
     * getLength buffers the whole source to find it.
     */
    public LengthLimitedReader(Reader stream,
                               long length,
                               BaseConnection connection,
                               ExceptionFactory messages)
    {
        this.source = stream;
        this.messages = messages;
        this.length = length;
        this.position = 0;
        this.closed = false;
        this.connection = connection;
        if (connection != null)
        {
            this.lock = connection;
        }
        else
        {
            this.lock = this;
        }
    }

    final void disableChecks()
    {
        checkPending = false;
    }

    /**
     * Fails once this reader is closed. It also fails when a connection was given and that
     * connection has no impl connection or its impl connection has state 1.
     */
    final void checkOpen() throws IOException
    {
        if (closed || (connection != null
                       && (connection.implConnection == null
                           || ((BaseImplConnection) connection.implConnection).connectionState == 1)))
        {
            throw new IOException(messages.getException(6009).getMessage());
        }
    }

    /**
     * If source.close throws, closed stays false and the buffer is kept, so a later close tries
     * again.
     */
    public void close() throws IOException
    {
        synchronized (lock)
        {
            if (!closed)
            {
                source.close();
                closed = true;
                if (buffer != null)
                {
                    try
                    {
                        buffer.release(true);
                        buffer = null;
                    }
                    catch (com.wm.dd.openedgeutil.UtilException ex)
                    {
                        // failures while releasing the buffer are ignored
                    }
                }
            }
        }
    }

    public synchronized void mark(int readlimit) throws IOException
    {
        synchronized (lock)
        {
            if (!closed)
            {
                source.mark(readlimit);
                markPosition = position;
            }
        }
    }

    public boolean markSupported()
    {
        synchronized (lock)
        {
            if (!closed)
            {
                return source.markSupported();
            }
            return false;
        }
    }

    public int read() throws IOException
    {
        synchronized (lock)
        {
            if (checkPending)
                checkOpen();
    
            // If we've hit the limit then EOF.
            if (position == limit)
                return -1;
    
            int c = source.read();
            if (c != -1)
                position++;
    
            // If the length is known then compare our actual read length with the
            // length
            // information.
            if (length != -1)
            {
                // Only with a known length, position is checked against it. With length 5, a
                // sixth char fails, and EOF after only 4 chars fails too.
                boolean error = false;
                if (c != -1)
                {
                    // Check for too much data.
                    if (position > length)
                        error = true;
                }
                else
                {
                    // Check for not enough data.
                    if (position != length)
                        error = true;
                }
    
                if (error)
                {
                    String reason = ((ExceptionFactory)messages).messages.getBundle().getMessage(6031, null); 
                    throw new IOException (
                                                        reason);
                }
            }
    
            return c;
        }
    }

    public int read(char[] buf, int offset, int len) throws IOException
    {
        synchronized (lock)
        {
            if (checkPending)
                checkOpen();
    
            // If we've hit the limit then EOF.
            if (position == limit)
                return -1;
    
            // The request must fit the array from offset on. With a 10-char buffer and offset 4,
            // len may be at most 6.
            if ((buf.length - offset) < len)
            {
                throw new IOException (
                                                    messages.getException(6065).getMessage());
            }
    
            // Clip the request so no read crosses limit. At position 10 with limit 15, a request
            // for 8 chars becomes 5.
            if ((position + len) > limit)
            {
                len = (int)(limit - position);
            }
    
            int readCount = source.read(buf, offset, len);
            if (readCount != -1)
                position += readCount;
    
            if (length != -1)
            {
                boolean error = false;
                // Same length rule as read(), applied to a whole chunk: position has advanced by
                // readCount before the check.
                if (readCount != -1)
                {
                    // Check for too much data.
                    if (position > length)
                        error = true;
                }
                else
                {
                    // Check for not enough data.
                    if (position != length)
                        error = true;
                }
    
                if (error)
                {
                    String reason = ((ExceptionFactory)messages).messages.getBundle().getMessage(6031, null); 
                    throw new IOException (
                                                        reason);
                }
            }
    
            return readCount;
        }
    }

    public int read(char[] buf) throws IOException
    {
        synchronized (lock)
        {
            // Goes through the three-argument read, so the limit and length checks apply here too.
            return read(buf, 0, buf.length);
        }
    }

    public synchronized void reset() throws IOException
    {
        synchronized (lock)
        {
            if (checkPending)
                checkOpen();
            source.reset();
            // Counting returns to the position at the mark.
            position = markPosition;
        }
    }

    public long skip(long n) throws IOException
    {
        synchronized (lock)
        {
            if (checkPending)
                checkOpen();
            if (n > limit - position)
                n = limit - position;
            n = source.skip(n);
            position += n;
            return n;
        }
    }

    /**
     * Get the length of the reader. If the length is not set, we create a
     * buffer
     */
    public long getLength() throws SQLException
    {
        // An unknown length is found by reading the whole source into a buffer, which also
        // replaces source.
        if (length == -1)
        {
            readAllToBuffer();
        }

        return length;
    }

    /**
     * Drains source into a DataBuffer, closes it, and reads from the buffer from then on. Returns
     * the new length.
     */
    public long readAllToBuffer() throws SQLException
    {
        try
        {
            // create codepage converter
            InputStream is = new com.wm.dd.openedgeutil.ReaderInputStream(
                                                                                                        source);
            // read all into the buffer
            buffer = new com.wm.dd.openedgeutil.DataBuffer(2048);

            // Bytes are appended at a running offset, up to 1024 at a time, until the stream
            // reports -1.
            byte[] data = new byte[1024];
            int numRead = 0;
            long offset = 0;

            while (numRead != -1)
            {
                numRead = is.read(data);
                if (numRead != -1)
                {
                    buffer.write(offset, data, 0, numRead);
                    offset += numRead;
                }
            }
            // The old source is closed here because it is replaced by a reader over the buffer
            // just below.
            is.close();
            source.close();

            // now switch to the buffer
            source = new com.wm.dd.openedgeutil.StreamBackedReader(
                                                                                                   buffer.getInputStream());
            // The byte count is halved to give the length in chars: 4096 bytes buffered give a
            // length of 2048.
            length = offset / 2L;
        }
        catch (IOException ex)
        {
            // Both I/O and buffer failures reach the caller as SQLExceptions built by the message
            // factory.
            throw messages.wrapIOException(ex);
        }
        catch (com.wm.dd.openedgeutil.UtilException ex)
        {
            throw messages.wrapUtilException(ex);
        }
        return length;
    }
}
