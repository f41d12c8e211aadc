package com.wm.dd.jdbc.informixbase;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.SQLException;

/**
 * This class implements a reader that checks the number of characters read
 * against an expected length and stops reading at a limit.
 */


public class LengthLimitedReader extends java.io.Reader 
{
    /**
     * Reference to the ultimate source of characters.
     * The underlying reader can be replaced by the buffered reader of readAllAndMeasure().
     */ 
    Reader source;

    /**
     * Field indicating the length of the reader
     */
    long length; 

    /**
     * Current position of the streams reader
     */
    long position; 
    long markPosition;

    /**
     * Field indicating if the reader is closed.
     */
    boolean closed; 

    /**
     * Field holding the maximum characters to be read.
     */
    public long limit = Long.MAX_VALUE;

    /**
     * Field denoting the Lock of the reader
     */
    Object lock;
    boolean checkEnabled = true;
    com.wm.dd.informixutil.ByteStorage buffer;

    private static String footprint = "$Revision: #5 $";

    ErrorMessages messages;

    BaseConnection connection;

    /**
     * Create a character stream checked against length
     */
    public LengthLimitedReader(Reader r, long length, 
		BaseConnection connection, ErrorMessages messages)
    {
	source = r;
	this.messages = messages;
	this.length = length;
	position = 0;
	closed = false;
	this.connection = connection;
	// The lock is the connection when one is given, so reader calls serialize with other code that
	// locks on that connection. Without a connection the reader locks on itself.
	if (connection != null) lock = connection;
	else lock = this;
    }

    /**
     * Disable the open-state checks done before reading, resetting and skipping.
     */
    final void disableCheck()
    {
	checkEnabled = false;
    }

    /**
     * Throws if the stream is closed or the connection is no longer usable.
     */
    final void ensureOpen() throws IOException
    {
	// A connection whose exceptionFactory is missing, or whose protocolHandler is 1, counts as
	// unusable, so reads fail with message 6009 exactly as they would on a closed reader.
	if (closed ||
	    connection != null &&
	    (connection.exceptionFactory == null ||
	    ((DriverConnectionImpl)connection.exceptionFactory).protocolHandler == 1))
	    throw new IOException(messages.getSqlException(6009).getMessage());
    }

    /** 
     * Close the stream and release the buffer filled by readAllAndMeasure().
     * Closing a previously-closed stream, however, has no effect.
     */
    @Override
    public void close() throws IOException
    {
	synchronized (lock)
	{
	    // A second close does nothing. The buffer is non-null only after readAllAndMeasure() has
	    // run.
	    if (!closed)
	    {
		source.close();
		// closed is set before the buffer is released, so a failure in release() still leaves the
		// reader closed.
		closed = true;
		if (buffer != null)
		{ 
		    try 
		    { 
			buffer.release(true); 
			buffer = null;
		    } 
		    catch (com.wm.dd.informixutil.UtilException e) { }
		}
	    }
	}
    }

    /**
     * Mark the present position in the stream.  Subsequent calls to reset()
     * will attempt to reposition the stream to this point.
     *
     *
     * @param readAheadLimit   Limit on the number of characters that may be
     *                         read while still preserving the mark.  After
     *                         reading this many characters, attempting to
     *                         reset the stream may fail.
     */
    @Override
    public synchronized void mark(int readAheadLimit) throws IOException
    {
	synchronized (lock)
	{
	    // A mark on a closed reader is ignored and does not throw.
	    if (!closed)
	    {
		source.mark(readAheadLimit);
		markPosition = position;
	    }
	}
    }

    /**
     * Tell whether this stream supports the mark() operation.
     */
    @Override
    public boolean markSupported()
    {
	synchronized (lock)
	{
	    if (!closed) return source.markSupported();
	}
	// A closed reader reports no mark support.
	return false;
    }

    /**
     * Read a single character.  This method will block until a character is
     * available, an I/O error occurs, or the end of the stream is reached.
     *
     *
     * @return     The character read, as an integer in the range 0 to 65535
     *             (<tt>0x00-0xffff</tt>) , or -1 if the end of the stream has
     *             been reached
     *
     */
    @Override
    public int read() throws IOException
    {
	synchronized (lock)
	{
	    if (checkEnabled) ensureOpen();

	    // Once limit characters have been delivered, every read returns end of stream without
	    // touching the source.
	    if (position == limit) return -1;

	    int r = source.read();
	    if (r != -1) position++;

	    // A length of -1 means unknown, so nothing is checked. Otherwise message 6031 is thrown
	    // both for overrun and for short data. With length 10, an 11th character gives position 11
	    // > 10, and end of stream at position 8 also fails.
	    if (length != -1)
	    {
		boolean error = false;
		if (r != -1) 
		{
		    if (position > length) error = true;
		}
		else if (position != length) error = true;

		if (error)
		    throw new IOException(messages.messageSource.getMessages().
			getMessage (6031, null));
	    }
	    return r;
	}
    }

    /**
     * Read characters into a portion of an array.  This method will block
     * until some characters are available, an I/O error occurs, or the end of
     * the stream is reached.
     *
     *
     * @param      cbuf  Destination buffer
     *
     * @param      off   Offset at which to start storing characters
     *
     * @param      len   Maximum number of characters to read
     *
     * @return     The number of characters read, or -1 if the end of the
     *             stream has been reached
     *
     */
    @Override
    public int read(char cbuf[], int off, int len) throws IOException
    {
	synchronized (lock)
	{
	    if (checkEnabled) ensureOpen();

	    if (position == limit) return -1;

	    // This rejects a len that would write past the end of cbuf from off.
	    if ((cbuf.length-off) < len) 
		throw new IOException(messages.getSqlException
		(6065).getMessage());

	    // The request is clipped so position never passes limit: position 90, limit 100, len 50
	    // gives len 10. The int cast holds because the difference is smaller than len.
	    if ((position+len) > limit) len = (int)(limit - position);

	    int r = source.read(cbuf, off, len);
	    if (r != -1) position += r;

	    if (length != -1)
	    {
		boolean error = false;
		if (r != -1) 
		{
		    if (position > length) error = true;
		}
		else if (position != length) error = true;

		if (error)
		    throw new IOException(messages.messageSource.getMessages().
			getMessage (6031, null));
	    }
	    return r;
        }
    }

    /**
     * Read characters into an array.  This method will block until some
     * characters are available, an I/O error occurs, or the end of the stream
     * is reached.
     *
     *
     * @param      cbuf  Destination buffer
     *
     * @return     The number of characters read, or -1 if the end of the
     *             stream has been reached
     *
     */
    @Override
    public int read(char cbuf[]) throws IOException
    {
	synchronized (lock)
	{
	    // This delegates, so the same open, limit and length checks apply.
	    return read(cbuf, 0, cbuf.length);
	}
    }

    /**
     * Reset the underlying stream and set the position back to the mark.
     */
    @Override
    public synchronized void reset() throws IOException
    {
	synchronized (lock)
	{
	    if (checkEnabled) ensureOpen();
	    source.reset();
	    // position returns to where it was at the mark.
	    position = markPosition;
	}
    }

    /**
     * Skip characters.  This method will block until some characters are
     * available, an I/O error occurs, or the end of the stream is reached.
     *
     *
     * @param n  The number of characters to skip
     *
     * @return    The number of characters actually skipped
     *
     */
    @Override
    public long skip(long n) throws IOException
    {
	synchronized (lock)
	{
	    if (checkEnabled) ensureOpen();
	    // Skipped characters are added to position, and the skip stops at the limit.
	    if (n > limit - position) n = limit - position;
	    long skipped = source.skip(n);
	    position += skipped;
	    return skipped;
	}
    }

    /**
     * Returns the length of the reader in characters, measuring it first if it is unknown.
     *
     * @return Returns the length of the reader in characters.
     */
    public long getLength() throws SQLException
    { 
	// The length is measured only once; after that the stored value is returned.
	if (length == -1) readAllAndMeasure();
	return length; 
    }

    /**
     * Method that returns the length of the stream and notes it. This will pull in the requested stream
     * as byte array.
     */
    public long readAllAndMeasure() throws SQLException
    { 
	try
	{
	    //read the source reader as bytes and fill up the buffer
	    InputStream is = new com.wm.dd.informixutil.CharToByteInputStream(source);
	    buffer = new com.wm.dd.informixutil.ByteStorage(2048);
	    long l=0;
	    byte[] ba = new byte[1024];
	    int r = 0;
	    
	    // The whole source is drained into memory before the length is known.
	    while (r != -1)
	    {
		r = is.read(ba);
		if (r != -1) 
		{ 
		    buffer.write(l,ba,0,r);
		    l+=r;
		}
	    }
	    is.close();
	    // The original reader is fully consumed, so it is closed and replaced by one over the
	    // buffered bytes. Later reads then return the same characters.
	    source.close();

	    //replace the source reader with a new byte reader
	    source = new com.wm.dd.informixutil.ByteToCharReader(buffer.getContents());
	    // The length is the byte count halved: 3000 bytes give 1500 characters.
	    length = l / 2;
	}
	catch (IOException ioe)
	{
	    // I/O and storage failures both reach the caller as SQLException.
	    throw messages.toSqlException(ioe);
	}
	catch (com.wm.dd.informixutil.UtilException des)
	{
	    throw messages.toSqlException(des);
	}
	return length; 
    }
}
