package com.wm.jdbc.db2base;

import java.io.IOException;
import java.io.Reader;

/**
 * Wraps a source reader, stops handing out characters once maxCount have been read, and, when
 * length is not -1, fails with error 6031 if the source yields more or fewer than length
 * characters.
 */
public class LengthLimitedReader extends Reader
{
    private static String footprint = "$Revision: #5 $";

    /**
     * Upper bound on the number of characters handed out by the read methods.
     */
    public long maxCount;

    Reader source;
    boolean closed;
    /**
     * Characters handed out since construction; a reset takes it back to its value at the mark.
     * It is advanced on every read, whatever length is.
     */
    long count;
    long markCount;
    /**
     * Expected total number of characters, or -1 for no length check.
     */
    long length;
    /**
     * The connection when there is one, so reads on this reader serialize with other code that
     * locks the same connection. Otherwise this reader.
     */
    Object lock;
    /**
     * A reference to the connection, if any.
     */
    BaseConnection connection;

    /**
     * Error handling support.
     */
    DriverMessages messages;

    /**
     * Whether read, reset and skip first check that the reader and its
     * connection are still open.
     */
    boolean checkPending;

    /**
     * Released when this reader is closed.
     */
    com.wm.dd.db2util.ByteBufferStream resource;

    public LengthLimitedReader (Reader source, long length,
        BaseConnection connection, DriverMessages messages)
    {
        this.checkPending = true;
        // Long.MAX_VALUE leaves the reader uncapped until a caller lowers maxCount.
        this.maxCount = Long.MAX_VALUE;
        this.source = source;
        this.messages = messages;
        this.length = length;
        this.count = 0;
        this.closed = false;
        this.connection = connection;

        if (this.connection != null)
            this.lock = this.connection;
        // Without a connection, synchronize on this reader.
        else
            this.lock = this;
    }

    /**
     * Turns off the open checks done before reading.
     */
    final void disableCheck ()
    {
        this.checkPending = false;
    }

    final void checkNotClosed() throws IOException
    {
        // Counts as closed when this reader was closed, or the connection has no impl, or the
        // impl's state is 1. Each case raises error 6009.
        if ((this.closed  ||
            ((this.connection != null)
            && ((this.connection.impl == null)
            || (((ConnectionBase)this.connection.impl).state == 1)))))
                throw new IOException(this.messages.createException(6009).getMessage());
    }


    @Override
    public void close () throws IOException
    {
        synchronized (this.lock)
        {
            // A second close does nothing.
            if (!this.closed)
            {
                this.source.close();
                this.closed = true;
                if (null != this.resource)
                {
                    // A failure to release is ignored. The reader stays closed and resource keeps
                    // its reference.
                    try
                    {
                        this.resource.release(true);
                        this.resource = null;
                    }
                    catch (com.wm.dd.db2util.DataException e) {}
                }
            }
        } // synchronized
    }

    /**Marks the present position in the stream. Subsequent calls to
       reset() will reposition the stream to this point.
       @param readAheadLimit Limit on the number of characters that may be 
       read while still preserving the mark. An attempt
       to reset the stream after reading characters
       up to this limit or beyond may fail. */
    @Override
    synchronized public void mark (int readAheadLimit) throws IOException {
        synchronized (this.lock)
        {
            // Marking a closed reader is silently ignored.
            if (!this.closed) {
                this.source.mark(readAheadLimit);
                this.markCount = this.count;
            }
        } // synchronized
    }

    /**Tells whether this stream supports the mark() operation. */
    @Override
    public boolean markSupported () {
        synchronized (this.lock)
        {
            if (!this.closed)
                return this.source.markSupported();
            else
                return false;
        } // synchronized
    }

    @Override
    public int read() throws IOException {
        synchronized (this.lock)
        {
            if (this.checkPending)
                this.checkNotClosed();
            // Once the cap is reached, end of stream is reported without touching the source.
            if (this.count == this.maxCount) {
                return -1;
            }
            int retval = this.source.read();
            if (retval != -1) this.count++;
            if (this.length != -1) {
                boolean incorrectlength = false;
                if (retval != -1) {
                    // Both too many characters and an early end of stream are errors. For example,
                    // with length 10, a source that ends after 8 fails on the read that returns
                    // -1.
                    if (this.count > this.length) incorrectlength = true;
                }
                else {
                    if (this.count != this.length) incorrectlength = true;
                }
                if (incorrectlength) {
                    throw new IOException(this.messages.messageSource.getFormatter().format(6031, null));
                }
            } // if()
            return retval;
        } // synchronized
    } // read()

    /**
     * Read characters into a portion of an array, bounded by maxCount
     * @param cbuf Destination buffer
     * @param off Offset at which to start storing characters
     * @param len Maximum number of characters to read
     * @return The number of characters read, or -1 if the end of the stream has been reached.
     */
    @Override
    public int read(char[] cbuf, int off, int len) throws IOException {
        synchronized (this.lock)
        {
            if (this.checkPending)
                this.checkNotClosed();
            if (this.count == this.maxCount) {
                return -1;
            }
            // len must fit in the room after off. For example, a 10-element buffer with off 4
            // allows len up to 6.
            if ((cbuf.length - off) < len) throw new IOException(this.messages.createException(6065).getMessage());
            // Clamps len to what remains under the cap. For example, maxCount 100, count 90, len
            // 50 gives len 10. The cast cannot overflow because the result is below the original
            // int len.
            if ((this.count + len) > this.maxCount) len = (int)(this.maxCount - this.count);
            int retval = this.source.read(cbuf, off, len);
            if (retval != -1) this.count += (long)retval;
            if (this.length != -1) {
                boolean incorrectlength = false;
                if (retval != -1) {
                    if (this.count > this.length) incorrectlength = true;
                }
                else {
                    if (this.count != this.length) incorrectlength = true;
                }
                if (incorrectlength) {
                    throw new IOException(this.messages.messageSource.getFormatter().format(6031, null));
                }
            } // if()
            return retval;
        } // synchronized
    } // read(char[], int, int)

    @Override
    public int read(char[] cbuf) throws IOException
    {
        synchronized (this.lock)
        {
            // The lock is reentrant, so the nested synchronized block in the three-argument read
            // is fine.
            return this.read(cbuf, 0, cbuf.length);
        } // synchronized
    } //read(char[]);

    /**
     * Resets the source reader and the counter.
     */
    @Override
    synchronized public void reset () throws IOException
    {
        synchronized (this.lock)
        {
            if (this.checkPending)
                this.checkNotClosed();
            this.source.reset();
            // The count returns to its value at mark time.
            this.count = this.markCount;
        } // synchronized
    } //reset()

    /**Skip characters. This method will block until some characters are available, an I/O error occurs, or the end of the stream is reached.
       @param n The number of characters to skip
       @return The number of characters actually skipped */
    @Override
    public long skip(long n) throws IOException
    {
        synchronized (this.lock)
        {
            if (this.checkPending)
                this.checkNotClosed();
            // Skipped characters are added to count, and the skip stops at maxCount.
            if (n > this.maxCount - this.count) n = this.maxCount - this.count;
            long skipped = this.source.skip(n);
            this.count += skipped;
            return skipped;
        } // synchronized
    }
} // LengthLimitedReader
