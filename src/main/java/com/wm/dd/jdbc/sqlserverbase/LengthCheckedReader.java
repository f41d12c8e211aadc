/*
 * Wraps a character Reader so that reads fail once the declared length is exceeded or the stream
 * ends short of it, and can stop early at a char limit. position counts the chars handed out and
 * is checked against length (-1 means unknown) and against limit; mark, reset and skip keep it in
 * step. Each operation locks the connection when one is given, otherwise the reader itself, and
 * until disableCheck is called each read first runs checkOpen. When the length is unknown,
 * getLength copies the rest of the stream into a buffer and later reads are served from it.
 */
package com.wm.dd.jdbc.sqlserverbase;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.SQLException;

import com.wm.dd.sqlserverutil.ByteBufferReader;
import com.wm.dd.sqlserverutil.ChunkedByteBuffer;
import com.wm.dd.sqlserverutil.ReaderInputStream;
import com.wm.dd.sqlserverutil.UtilException;

public class LengthCheckedReader extends java.io.Reader {
    private static String footprint = "$Revision: #5 $";

    ErrorHandler errorHandler;
    Reader inner;
    /**
     * Is the connection when one is given, so reader calls serialize with other code that locks
     * that connection.
     */
    Object lock;
    boolean closed;
    long position;
    long markPosition;
    long length;
    BaseConnection connection;
    /**
     * While true, the reads, reset and skip call checkOpen first; disableCheck turns it off and
     * nothing here turns it back on.
     */
    boolean checkPending = true;
    /**
     * Reads and skips stop at this many chars from the start; the default leaves them unbounded.
     */
    public long limit = Long.MAX_VALUE;

    /**
     * Set only by loadLength and released by close.
     */
    ChunkedByteBuffer buffer;

    public LengthCheckedReader(Reader inner, long len, BaseConnection connection, ErrorHandler errorHandler) {
        super();
        this.inner = inner;
        this.errorHandler = errorHandler;
        length = len;
        position = 0;
        closed = false;
        this.connection = connection;
        if (null != connection)
            lock = connection;
        else
            lock = this;

    }

    final void disableCheck() {
        checkPending = false;
    }

    /**
     * A closed reader, or a connection whose implConnection is null or whose status is 1, makes
     * every checked call fail with message 6009.
     */
    final void checkOpen() throws java.io.IOException {
        if (closed || (null != connection && (null == connection.implConnection || (((BaseImplConnection) connection.implConnection).status == 1))))
            throw new java.io.IOException(errorHandler.createException(6009).getMessage());
    }

    public void close() throws java.io.IOException {
        synchronized (lock) {
            // A second close does nothing. A UtilException while releasing the buffer is ignored,
            // so the reader still ends up closed.
            if (!closed) {
                inner.close();
                closed = true;
                if (null != buffer) {
                    try {
                        buffer.release(true);
                        buffer = null;
                    } catch (UtilException e) {
                    }
                }
            }
        }
    }

    public synchronized void mark(int readAheadLimit) throws java.io.IOException {
        synchronized (lock) {
            // On a closed reader the mark is dropped without an error.
            if (!closed) {
                inner.mark(readAheadLimit);
                markPosition = position;
            }
        }
    }

    public boolean markSupported() {
        synchronized (lock) {
            if (!closed) {
                return inner.markSupported();
            }
            else {
                return false;
            }
        }
    }

    public int read() throws java.io.IOException {
        synchronized (lock) {
            if (checkPending)
                checkOpen();

            // At the limit this reports end of stream without touching the inner reader.
            if (position == limit)
                return -1;

            int val = inner.read();
            if (-1 != val)
                ++position;
            // With length 3, a fourth char makes position 4 and throws 6031. An end of stream at
            // position 2 also throws; only an end of stream at exactly 3 passes.
            if (-1 != length) {
                boolean lengthWrong = false;
                if (-1 != val) {
                    // read a char
                    if (position > length)
                        lengthWrong = true;
                }
                else {
                    // EOF
                    if (position != length)
                        lengthWrong = true;
                }
                if (lengthWrong)
                    throw new java.io.IOException(errorHandler.messageContext.getMessages().getMessage(6031, null));
            }
            return val;
        }
    }

    public int read(char[] buf, int off, int len) throws java.io.IOException {
        synchronized (lock) {
            if (checkPending)
                checkOpen();

            if (position == limit)
                return -1;

            // Fails with 6065 before any read when fewer than len slots remain after off.
            if (buf.length - off < len)
                throw new java.io.IOException(errorHandler.createException(6065).getMessage());

            // Clamps the request to the limit: with limit 10, position 8 and len 5, only 2 chars
            // are asked for.
            if (position + len > limit)
                len = (int) (limit - position);

            int rc = inner.read(buf, off, len);
            if (-1 != rc)
                position += rc;
            if (-1 != length) {
                boolean lengthWrong = false;
                if (-1 != rc) {
                    // read rc chars
                    if (position > length)
                        lengthWrong = true;
                }
                else {
                    // EOF
                    if (position != length)
                        lengthWrong = true;
                }
                if (lengthWrong)
                    throw new java.io.IOException(errorHandler.messageContext.getMessages().getMessage(6031, null));
            }
            return rc;
        }
    }

    public int read(char[] buf) throws java.io.IOException {
        synchronized (lock) {
            return read(buf, 0, buf.length);
        }
    }

    public synchronized void reset() throws java.io.IOException {
        synchronized (lock) {
            if (checkPending)
                checkOpen();
            // If mark was never called, markPosition is 0, so counting restarts from the start.
            inner.reset();
            // Counting resumes at the marked position, so the length check stays consistent.
            position = markPosition;
        }
    }

    public long skip(long n) throws java.io.IOException {
        synchronized (lock) {
            if (checkPending)
                checkOpen();
            // Clamps like read so that skipping cannot pass the limit; skipped chars are counted
            // but not checked against length.
            if (n > limit - position)
                n = limit - position;
            long skipped = inner.skip(n);
            position += skipped;
            return skipped;
        }
    }

    public long getLength() throws SQLException {
        // if the length is unknown, buffer the stream to determine it
        if (-1 == length) {
            loadLength();
        }
        return length;
    }

    /**
     * Reads the whole stream into a buffer so that its length is known.
     * Afterwards reads are served from that buffer.
     */
    public long loadLength() throws SQLException {
        try {
            InputStream wrapStream = new ReaderInputStream(inner);
            buffer  = new ChunkedByteBuffer(2048);
            long writtenLen = 0;
            int readBytes = 0;
            byte buf[] = new byte[1024];
            // Copies the remaining chars in 1024-byte blocks; writtenLen serves as both the write
            // offset into the buffer and the running byte total.
            while (readBytes != -1) {
                readBytes = wrapStream.read(buf);
                if (-1 != readBytes) {
                    buffer.write(writtenLen, buf, 0, readBytes);
                    writtenLen += readBytes;
                }
            }
            wrapStream.close();
            inner.close();
            // The original reader is now closed, so all later reads by this wrapper come from the
            // buffered bytes.
            inner = new ByteBufferReader(buffer.getData());
            // two bytes per char
            length = writtenLen / 2;
        }
        catch (IOException e) {
            // Both kinds of failure are turned into an SQLException by the error handler.
            throw errorHandler.wrapException(e);
        }
        catch (UtilException e) {
            throw errorHandler.wrapException(e);
        }
        return length;
    }
}
