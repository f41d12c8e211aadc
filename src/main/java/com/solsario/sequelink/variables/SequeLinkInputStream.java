package com.solsario.sequelink.variables;

import com.solsario.sequelink.ssp.DiagnosticList;
import com.solsario.sequelink.ssp.Message;
import com.solsario.sequelink.util.BufferManager;

import java.io.IOException;
import java.io.InputStream;

/** 
 * A buffered InputStream reading the value of a StreamVariable. 
 */

public class SequeLinkInputStream extends InputStream {

    /**
     * The buffer is borrowed from BufferManager and handed back in close(). A null buffer is what
     * marks the stream as closed.
     */
    private byte[] buffer;

    private StreamVariable streamVariable;

    /**
     * The index one greater than the index of the last valid byte in 
     * the buffer. 
     */
    private int end;


    /**
     * The current position in the buffer. This is the index of the next
     * byte to be read from the <code>buffer</code> array. 
     */
    private int pos;

    /**
     * The value of the <code>pos</code> field at the time the last 
     * <code>mark</code> method was called, or <code>-1</code> if there
     * is no marked position.
     */
    private int markpos = -1;

    /**
     * The maximum read ahead allowed after a call to the 
     * <code>mark</code> method before subsequent calls to the 
     * <code>reset</code> method fail. 
     */
    private int marklimit;

    private DiagnosticList diagnosticList;

    // value used as a mutex when updating the buffer from the network
    private Object netMutex;

    /**
     * Holds the raw result of the last getPartial call, which may be -1.
     */
    private int bytesRead;

    private boolean isNull;

    /**
     * Creates a <code>SequeLinkInputStream</code>
     * for a Variable.
     * 
     * @param streamVariable  the Variable whose value is read.
     * @param netMutex        Mutex for synchronizing reads from the network.
     * @param diagnosticList  Diagnostic list passed to the read operations.
     */
    public SequeLinkInputStream(
        StreamVariable streamVariable,
        Object netMutex,
        DiagnosticList diagnosticList)
        throws IOException {
        this.netMutex = netMutex;
        this.streamVariable = streamVariable;
        this.diagnosticList = diagnosticList;
        // The first chunk is fetched here, so a -1 from it can mark the value as SQL NULL before
        // any read.
        buffer = BufferManager.GetBuffer();
        try {
            fill();
        } catch (IOException e) {
            BufferManager.ReturnBuffer(buffer);
            buffer = null;
            throw e;
        }
        if (bytesRead == -1)
            isNull = true;
    }

    /**
     * Returns the number of bytes that can be read from the buffer.
     *
     * @exception  IOException  if the stream is closed.
     */
    public synchronized int available() throws IOException {
        ensureOpen();
        // Counts buffered bytes only and never reads from the network.
        return end - pos;
    }

    /**
     * Closes this input stream and returns its byte buffer
     * to the buffer manager.
     *
     * @exception  IOException  if an I/O error occurs.
     */
    public synchronized void close() throws IOException {
        pos = 0;
        end = 0;
        // A second close() skips returning the buffer because it is already null.
        if (buffer != null) {
            super.close();
            BufferManager.ReturnBuffer(buffer);
            buffer = null;
        }
    }

    /**
     * Check to make sure that the buffer has not been released
     * due to close(); if it is <code>IOException</code> is thrown.
     *
     * @exception  IOException  if the stream is closed.
     */
    private void ensureOpen() throws IOException {
        if (buffer == null)
            throw new IOException(Message.Gen.getPrefixedMessage("msg.is.closed"));
    }

    /** 
     * Fills the buffer with more data, taking
     * into account shuffling and other tricks for dealing with marks. 
     * Assumes that it is being called by a synchronized method.
     *
     * @exception  IOException  if an I/O error occurs.
     */
    private void fill() throws IOException {
        // With no mark, the whole buffer is reused from index 0. With a mark, new data is appended
        // after pos until the buffer is full.
        if (markpos < 0)
            pos = 0;
        else if (pos >= buffer.length) {
            // The marked bytes are shifted to the front. For example, a buffer of 8 with markpos 3
            // and pos 8 copies 5 bytes, and then pos is 5 and markpos is 0.
            if (markpos > 0) {
                int sz = pos - markpos;
                System.arraycopy(buffer, markpos, buffer, 0, sz);
                pos = sz;
                markpos = 0;
            }
            else if (buffer.length >= marklimit) {
                markpos = -1;
                pos = 0;
            }
            else
                buffer = BufferManager.GetBiggerBuffer(buffer);
        }

        bytesRead = getNextBytes(buffer, pos);
        // A result of 0 or -1 leaves end at pos, so callers see no new bytes.
        end = (bytesRead <= 0) ? pos : pos + bytesRead;
    }

    private int getNextBytes(byte[] buffer, int offset) throws IOException {

        // synchronize the read on the network mutex
        synchronized (netMutex) {
            return streamVariable.getPartial(buffer, offset, buffer.length - offset, diagnosticList);
        }

    }

    public boolean isNull() {
        return isNull;
    }

    /**
     * See
     * the general contract of the <code>mark</code>
     * method of <code>InputStream</code>.
     *
     * @param   readlimit   the maximum limit of bytes that can be read before
     *                      the mark position becomes invalid.
     */
    public synchronized void mark(int readlimit) {
        if (readlimit < 0)
            throw new IllegalArgumentException(Message.Gen.getPrefixedMessage("msg.is.readahead"));
        marklimit = readlimit;
        // The mark is an index into the current buffer. Only fill() can shift it or drop it.
        markpos = pos;
    }

    /**
     * Tests if this input stream supports the <code>mark</code>
     * and <code>reset</code> methods, which it does.
     *
     * @return  <code>true</code>
     */
    public boolean markSupported() {
        return true;
    }

    /**
     * See the general contract of the <code>read</code>
     * method of <code>InputStream</code>.
     *
     * @return     the next byte of data, or <code>-1</code> if the end of the
     *             stream is reached.
     * @exception  IOException  if an I/O error occurs.
     */
    public synchronized int read() throws IOException {
        ensureOpen();
        if (pos >= end) {
            fill();
            if (pos >= end)
                return -1;
        }
        // Masking maps the signed byte to 0 to 255, which keeps -1 for end of stream.
        return buffer[pos++] & 0xff;
    }

    /**
     * Reads up to <code>len</code> bytes of data from this stream 
     * into an array of bytes. If the buffer is empty, it is filled
     * once; at most the bytes available in the buffer are returned.
     *
     * @param      b        destination buffer.
     * @param      off      offset at which to start storing bytes.
     * @param      len      maximum number of bytes to read.
     * @return     the number of bytes read, or <code>-1</code> if the end of
     *             the stream has been reached.
     * @exception  IOException  if an I/O error occurs.
     */
    public synchronized int read(byte b[], int off, int len) throws IOException {
        ensureOpen();

        // At most one network fill happens per call, so fewer than len bytes can be returned even
        // before the end. Callers must loop.
        int avail = end - pos;
        if (avail <= 0) {
            fill();
            avail = end - pos;
            if (avail <= 0)
                return -1;
        }
        int cnt = (avail < len) ? avail : len;
        System.arraycopy(buffer, pos, b, off, cnt);
        pos += cnt;
        return cnt;
    }

    /**
     * See the general contract of the <code>reset</code>
     * method of <code>InputStream</code>.
     *
     * @exception  IOException  if this stream has not been marked or if the
     *               mark has been invalidated.
     */
    public synchronized void reset() throws IOException {
        ensureOpen();
        if (markpos < 0)
            throw new IOException(Message.Gen.getPrefixedMessage("msg.is.invmark"));
        // marklimit is not checked here. The mark survives until fill() drops it.
        pos = markpos;
    }

}
