/*
 * Wraps a character Reader and counts the characters it hands out in position, so reading can be
 * cut off at maxLength and checked against an expected length. Every operation synchronizes on
 * lock, which is the given connection when there is one, so reads are serialized with other code
 * locking on that connection. Reads, reset and skip first call checkOpen, which throws IOException
 * if this reader is closed or the connection's implConnection is null or has status 1, until
 * disableChecks turns that off.
 */
package com.wm.driver.jdbc.oraclebase;

import com.wm.dd.oracleutil.NetException;
import com.wm.dd.oracleutil.ResourceFinalizer;

import java.io.Reader;

public class LengthLimitedReader extends java.io.Reader {
    private static String footprint = "$Revision: #5 $";

    public LengthLimitedReader(Reader in, long length, BaseConnection connection,
                               ErrorMessages messages) {
        super();
        reader = in;
        this.messages = messages;
        this.length = length;
        position = 0;
        closed = false;
        this.connection = connection;
        if (connection != null)
            lock = connection;
        else
            lock = this;    // lock only myself
    }

    Reader reader;
    boolean closed;
    /**
     * Hides java.io.Reader's own protected lock field; the methods here synchronize on this field,
     * not on Reader's.
     */
    Object lock;
    /**
     * Expected total number of characters, or -1 for no check; reads throw IOException when the
     * stream goes past it or ends short of it.
     */
    long length;
    long position;
    long markPosition;
    BaseConnection connection;
	ErrorMessages messages;

	// If this is false the reader will not verify that it hasn't been closed
	// or the connection closed before any read.
	boolean checkPending = true;
    /**
     * Once position reaches it, reads return -1 without touching the inner reader, and read and
     * skip shrink their requests so they do not cross it; the default leaves it off in practice.
     */
    public long maxLength = Long.MAX_VALUE;

	final void disableChecks() {
		checkPending = false;
	}

    final void checkOpen() throws java.io.IOException {
		if (!closed &&
		    (connection == null || 
		     (connection.implConnection != null && ((ConnectionState) connection.implConnection).status != 1))) {
            return;
        }
        throw new java.io.IOException(messages.createException(6009).getMessage());
    }

    public void close() throws java.io.IOException {
        synchronized(lock) {
            if (!closed) {
                reader.close();
                // closed is set before the finalizer release, so even if release throws
                // NetException a second close does nothing and finalizer stays set.
                closed = true;
                if (finalizer != null) {
                    try {
                        finalizer.release(true);
                        finalizer = null;
                    } catch (NetException e) {
                    }
                }
            }
        }
    }

    public synchronized void mark(int readAheadLimit) throws java.io.IOException {
        synchronized(lock) {
            if (!closed) {
                reader.mark(readAheadLimit);
                markPosition = position;
            }
        }
    }

    public boolean markSupported() {
        synchronized(lock) {
            if (!closed)
                return reader.markSupported();
            else
                return false;
        }
    }

    public int read() throws java.io.IOException {
        synchronized(lock) {
            if (checkPending)
                checkOpen();
            // At the cap this returns -1 before the length check, so a capped read never reports a
            // length mismatch.
            if (position == maxLength)
                return -1;
            int result = reader.read();
            if (result != -1)
                position++;
            // Example with length 3: the fourth character makes position 4 and throws; a stream
            // that ends after two characters returns -1 with position 2 and throws too. position
            // is advanced before the throw.
            if (length != -1) {
                boolean throwException = false;
                if (result != -1) {
                    if (position > length)
                        throwException = true;
                } else {
                    if (position != length)
                        throwException = true;
                }
                if (throwException)
                    throw new java.io.IOException(messages.parent.getResources().getMessage(6031, null));
            }
            return result;
        }
    }

    public int read(char cbuf[], int off, int len) throws java.io.IOException {
        synchronized(lock) {
            if (checkPending)
                checkOpen();
            if (position == maxLength)
                return -1;
            if ((cbuf.length - off) < len)
                throw new java.io.IOException(messages.createException(6065).getMessage());
            // Example: with maxLength 10, position 8 and len 5, only 2 characters are requested
            // from the inner reader.
            if (position + len > maxLength)
                len = (int)(maxLength - position);
            int result = reader.read(cbuf, off, len);
            if (result != -1)
                position += result;
            if (length != -1) {
                boolean throwException = false;
                if (result != -1) {
                    if (position > length)
                        throwException = true;
                } else {
                    if (position != length)
                        throwException = true;
                }
                if (throwException)
                    throw new java.io.IOException(messages.parent.getResources().getMessage(6031, null));
            }
            return result;
        }
    }

    public int read(char buf[]) throws java.io.IOException {
        synchronized(lock) {
            return read(buf, 0, buf.length);
        }
    }

    public synchronized void reset() throws java.io.IOException {
        synchronized(lock) {
			if (checkPending)
				checkOpen();
            reader.reset();
            // Counting returns to the position saved at the last mark.
            position = markPosition;
        }
    }

    public long skip(long n) throws java.io.IOException {
        synchronized(lock) {
			if (checkPending)
				checkOpen();
            // Skipped characters advance position, and the skip stops at maxLength.
            if (n > maxLength - position)
                n = maxLength - position;
            long skipped = reader.skip(n);
            position += skipped;
            return skipped;
        }
    }

    /**
     * Returns the expected length given to the constructor, -1 included, not the number of
     * characters read so far.
     */
    public long getLength() {
        return length;
    }

	/**
	 * Set from outside this class; close calls release(true) on it and clears it only when that
	 * succeeds.
	 */
	ResourceFinalizer finalizer;
}
