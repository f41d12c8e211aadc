/*
 * Wraps a character Reader, counts the characters it hands out in bytesRead, and stops at
 * readLimit by returning -1 without touching the source. When expectedLength is not -1, it also
 * checks that the source yields exactly that many characters, throwing IOException on an overrun
 * or on a short stream at EOF. Every operation locks checkOpen. Unless disableCheckPending has
 * been called, read, reset and skip first call ensureOpen.
 */
package com.wm.dd.jdbc.mysqlbase;

import java.io.IOException;
import java.io.Reader;

public class LengthLimitedReader extends Reader
{
    private static String footprint = "$Revision: #5 $";
    Reader source;
    long expectedLength;
    long bytesRead;
    long markPosition;
    BaseConnection connection;
    /**
     * Public so callers can cap how many characters are delivered; the default Long.MAX_VALUE
     * leaves the count uncapped in practice.
     */
    public long readLimit = Long.MAX_VALUE;
    Object checkOpen;
    boolean closed;
    ExceptionMessages messages;
    //
    // When set, read, reset and skip first check that this reader
    // and its connection are still usable.
    //
    boolean checkPending = true;
    /**
     * When non-null, it is released on the first close and then cleared.
     */
    com.wm.dd.mysqlutil.ResourceCloser closer;

    //===========================================================================
    // Sole constructor
    //===========================================================================

    public LengthLimitedReader(Reader source, long expectedLength, BaseConnection connection, ExceptionMessages messages)
    {
        this.source = source;
        this.messages = messages;
        this.expectedLength = expectedLength;
        this.bytesRead = 0;
        this.closed = false;
        this.connection = connection;
	// Readers built on the same connection lock that connection, so their operations run one at a
	// time; without a connection the reader locks itself.
	if (connection != null)
	    this.checkOpen = connection;
	else
	    this.checkOpen = this;
    }

    //===========================================================================
    // Turns off the open-state check done before reads, reset and skip.
    //===========================================================================

    final void disableCheckPending()
    {
        checkPending = false;
    }

    final void ensureOpen() throws IOException
    {
        // Throws when this reader is closed, when its connection has no implementation, or when
        // that implementation's state is 1. A reader without a connection checks only closed.
        if (closed || ((connection != null) && (connection.implConnection == null || ((ConnectionImpl) connection.implConnection).state == 1)))
            throw new IOException(messages.createException(6009).getMessage());
    }

    @Override
    public void close() throws IOException
    {
	synchronized(checkOpen){
	    if (!closed)
	    {
		source.close();
		// closed is set only after source.close() returns, so if that call throws, the reader
		// stays open and a later close tries again.
		closed = true;
                if (closer != null)
                {
                    try
                    {
                        closer.release(true);
                        closer = null;
                    }
                    catch (com.wm.dd.mysqlutil.ResourceException re)
                    {
                        // Swallow
                    }
                }
	    }
	}
    }

    @Override
    public synchronized void mark(int readAheadLimit) throws IOException
    {
	synchronized(checkOpen){
	    if (!closed)
	    {
		source.mark(readAheadLimit);
		// Records the count so reset can restore it; once closed, mark does nothing.
		markPosition = bytesRead;
	    }
	}
    }

    @Override
    public boolean markSupported()
    {
	synchronized(checkOpen){
	    if (!closed)
	        return source.markSupported();
	    else
		return false;
	}
    }

    @Override
    public int read() throws IOException
    {
	synchronized(checkOpen){
	    if (checkPending) ensureOpen();
	    // Equality is enough because the bulk read and skip trim their requests, so the count
	    // never passes readLimit.
	    if (bytesRead == readLimit)
	        return -1;
	    int b = source.read();
	    if (b != -1)
	        bytesRead++;
	    if (expectedLength != -1)
	    {
	        boolean error = false;
	        if (b != -1)
		{
		    // With expectedLength 3, a fourth character raises the count to 4 and throws; EOF
		    // after only 2 characters also throws.
		    if (bytesRead > expectedLength)
		        error = true;
		}
	        else
		{
		    // EOF
		    if (bytesRead != expectedLength)
		        error = true;
		}
	        if (error)
		{
		    throw new IOException(messages.resources.getCatalog().getMessage(6031,null));
		}
	    }
	    return b;
	}
    }

    @Override
    public int read(char cbuf[], int off, int len) throws IOException
    {
	synchronized(checkOpen){
	    if (checkPending) ensureOpen();
	    if (bytesRead == readLimit)
	        return -1;
	    // Checked before len is trimmed, so an oversized len fails even when readLimit would have
	    // shortened it.
	    if (cbuf.length - off < len)
	        throw new IOException(messages.createException(6065).getMessage());
	    // Example: readLimit 10, bytesRead 8 and len 5 give len 2, so at most 2 characters are
	    // read.
	    if (bytesRead + len > readLimit)
	        len = (int) (readLimit - bytesRead);
	    int nread = source.read(cbuf, off, len);
	    if (nread != -1)
	        bytesRead += nread;
	    if (expectedLength != -1)
	    {
	        boolean error = false;
	        if (nread != -1)
		{
	            if (bytesRead > expectedLength)
		        error = true;
		}
	        else // EOF
		{
	            if (bytesRead != expectedLength)
		        error = true;
		}
	        if (error)
		{
	            throw new IOException(messages.resources.getCatalog().getMessage(6031,null));
		}
	    }
	    return nread;
	}
    }

    @Override
    public int read(char cbuf[]) throws IOException
    {
	synchronized(checkOpen){
	    // The lock is reentrant, so the nested read takes checkOpen again without blocking.
	    return read(cbuf, 0, cbuf.length);
	}
    }

    @Override
    public synchronized void reset() throws IOException
    {
	synchronized(checkOpen){
	    if (checkPending) ensureOpen();
	    source.reset();
	    // The count returns to where it was at the mark.
	    bytesRead = markPosition;
	}
    }

    @Override
    public long skip(long n) throws IOException
    {
	synchronized(checkOpen){
	    if (checkPending) ensureOpen();
	    // Skipped characters are added to bytesRead, and the skip stops at readLimit.
	    if (n > readLimit - bytesRead)
	        n = readLimit - bytesRead;
	    // The count grows by what the source actually skipped, which may be fewer than n.
	    long skipped = source.skip(n);
	    bytesRead += skipped;
	    return skipped;
	}
    }
}
