/*
 * Wraps a Reader and counts the characters read or skipped in position. It enforces two limits:
 * maxLength, after which reads return end-of-stream, and a declared length, which throws an
 * IOException when the stream runs past it or ends short. Each operation synchronizes on the
 * connection when one is given, otherwise on the reader itself. Unless disableStateCheck was
 * called, read, reset and skip refuse to work after close or once the connection has lost its
 * implementation. When the length is -1, getLength drains the source into a ByteStore and reads
 * from that copy from then on.
 */
package com.wm.driver.jdbc.sybasebase;

import com.wm.dd.sybaseutil.ByteStore;
import com.wm.dd.sybaseutil.ByteStreamReader;
import com.wm.dd.sybaseutil.ReaderInputStream;
import com.wm.dd.sybaseutil.UtilException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.SQLException;

/*
** Utility class to check the length of a character stream
** as it is read.
*/
public class LengthCheckedReader extends Reader
{
    private static String        footprint = "$Revision: #5 $";
    Reader                       reader;
    long                         position;
    long                         markPosition;
    /**
     * The value -1 means unknown: no length check is made until computeLength sets it.
     */
    long                         length;
    /**
     * This caps the characters delivered, whatever the declared length is. Reads that would cross
     * it are trimmed, and reads at it return -1.
     */
    public long                  maxLength = Long.MAX_VALUE;
    boolean                      closed;
    boolean                      stateCheck = true;
    BaseConnection               connection;
    /**
     * Holds the drained content once computeLength has run, and is released on close.
     */
    ByteStore                    buffer;
    MessageHandler               messages;
    Object                       lock;

    public LengthCheckedReader(Reader reader, long length, 
                               BaseConnection connection,
                               MessageHandler messages)
    {
        this.reader = reader;
        this.messages = messages;
        this.length = length;
        this.position = 0;
        this.closed = false;
        this.connection = connection;
        if (connection != null)
        {
            // Locking on the connection orders this reader's operations with any other code that
            // synchronizes on the same connection object.
            this.lock = connection;
        }
        else
        {
            this.lock = this;
        }
    }

    final void disableStateCheck()
    {
        stateCheck = false;
    }

    final void checkNotClosed() throws IOException
    {
        // A prior close, a missing implementation, or an implementation in state 1 all raise
        // message 6009.
        if (closed ||
           ((this.connection != null &&
            (this.connection.implConnection == null ||
            ((BaseImplConnection)this.connection.implConnection).state == 1))))
            throw new IOException(messages.createException(6009).getMessage());
    }

    @Override
    public void close() throws IOException
    {
        synchronized(this.lock)
        {
            // Repeated close calls do nothing. A UtilException from release is ignored and leaves
            // buffer set.
            if (!closed)
            {
                reader.close();
                closed = true;
                if (buffer != null)
                {
                    try
                    {
                        buffer.release(true);
                        buffer = null;
                    }
                    catch (UtilException e) {}
                }
            }
        }
    }

    @Override
    public synchronized void mark(int readLimit) throws IOException
    {
        synchronized(this.lock)
        {
            // On a closed reader mark does nothing, and markPosition keeps its earlier value.
            if (!closed)
            {
                reader.mark(readLimit);
                markPosition = position;
            }
        }
    }

    @Override
    public boolean markSupported()
    {
        synchronized(this.lock)
        {
            if (!closed)
                return reader.markSupported();
            else
                return false;
        }
    }

    @Override
    public int read() throws IOException
    {
        synchronized(this.lock)
        {
            if (stateCheck) checkNotClosed();
            // Once maxLength characters have been delivered, end-of-stream is reported without
            // touching the wrapped reader.
            if (position == maxLength)
                return -1;
            int c = reader.read();
            if (c != -1)
                position++;
            // Example with length 3: a fourth character makes position 4 and throws. End-of-stream
            // at position 2 also throws, while end at 3 passes. Position is already advanced when
            // the exception is thrown.
            if (length != -1)
            {
                boolean error = false;
                if (c != -1)
                {
                    if (position > length)
                        error = true;
                }
                else
                {
                    if (position != length)
                        error = true;
                }
                if (error)
                {
                    throw new IOException(messages.messages.getMessageSource().getMessage(6031,null));
                }
            }
            return c;
        }
    }

    @Override
    public int read(char[] cbuf, int off, int len) throws IOException
    {
        synchronized(this.lock)
        {
            if (stateCheck) checkNotClosed();
            if (position == maxLength)
                return -1;
            // A request that would overrun cbuf starting at off is rejected with message 6065.
            if (cbuf.length - off < len)
                throw new IOException(messages.createException(6065).getMessage());
            // Example: with maxLength 100 and position 95, a len of 10 shrinks to 5, so position
            // never passes the cap.
            if ((position + (long)len) > maxLength)
                len = (int)(maxLength - position);
            int n = reader.read(cbuf, off, len);
            if (n != -1)
                position += n;
    
            if (length != -1)
            {
                boolean error = false;
                if (n != -1)
                {
                    if (position > length)
                        error = true;
                }
                else
                {
                    if (position != length)
                        error = true;
                }
                if (error)
                {
                    throw new IOException(messages.messages.getMessageSource().getMessage(6031,null));
                }
            }
            return n;
        }
    }

    @Override
    public int read(char[] cbuf) throws IOException
    {
        synchronized(this.lock)
        {
            // The inner read takes the same lock again, which is allowed because monitors are
            // reentrant.
            return read(cbuf, 0, cbuf.length);
        }
    }

    @Override
    public synchronized void reset() throws IOException
    {
        synchronized(this.lock)
        {
            if (stateCheck) checkNotClosed();
            reader.reset();
            // Counting returns to the position at the mark, so the length check and cap stay
            // consistent.
            position = markPosition;
        }
    }

    @Override
    public long skip(long n) throws IOException
    {
        synchronized(this.lock)
        {
            if (stateCheck) checkNotClosed();
            // The skip is clamped like a read. Skipped characters count toward position but are
            // not compared with the declared length here, so an overrun only shows on the next
            // read.
            if (n > maxLength - position)
                n = maxLength - position;
            long skipped = reader.skip(n);
            position += skipped;
            return skipped;
        }
    }

    /**
     * If characters were already read, computeLength measures only what remains while position
     * keeps counting earlier reads.
     */
    public long getLength() throws SQLException
    {
        if (length == -1)
            computeLength();
        return length;
    }

    public long computeLength() throws SQLException
    {
        try
        {
            long nchars = 0;
            InputStream in = new ReaderInputStream(reader);
            int chunkSize = 1024;
            byte[] buf = new byte[chunkSize];
            int n = 0;
            // Each chunk is written at offset nchars, so the store holds the bytes in their
            // original order.
            buffer = new ByteStore(chunkSize * 2);
    
            while (n != -1)
            {
                n = in.read(buf);
                if (n != -1)
                {
                    buffer.write(nchars, buf, 0, n);
                    nchars += n;
                }
            }
    
            in.close();
            reader.close();
            // The original reader is closed and replaced, so later reads come from the stored
            // bytes.
            reader = new ByteStreamReader(buffer.getInputStream());
            // Two bytes count as one character: for example, 2048 stored bytes give a length of
            // 1024.
            length = nchars / 2;
        }
        catch (IOException ex)
        {
            // Both failure kinds become SQLException through the message handler.
            throw messages.convertException(ex);
        }
        catch (UtilException ex)
        {
            throw messages.convertException(ex);
        }
        return length;
    }
}
