package com.wm.jdbc.sqlserver;

import com.wm.dd.sqlserverutil.CharConverter;
import com.wm.dd.sqlserverutil.DebugAssert;
import com.wm.dd.sqlserverutil.DefaultTempBuffer;
import com.wm.dd.sqlserverutil.DriverException;
import com.wm.dd.sqlserverutil.PacketTracer;
import com.wm.dd.sqlserverutil.StringInternals;
import com.wm.dd.sqlserverutil.UtilTempBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.Socket;

/**
 * Handles writing of TDS protocol from client to SQL Server
 * Knows how to 'chunk' packets and deal with other aspects of the TDS protocol
 * which makes it easier for other sections of the driver, but 
 * does not know about specific places where things like chunking can be done.
 */

public final class TdsPacketWriter {

    private static String footprint = "$Revision: #8 $";

    private Socket socket;
    private OutputStream outputStream;
    /**
     * Read when each header is written, so set it before the first write of a message.
     */
    public int packetType;


    private int packetSize;    // Size of packet for this connection
    private int bufferMask;   // Mask used to determine if buffer is full
    private int chunkCount;    // Number of chunks used when chunking is on, 1 when off
    public int chunkIndex;    // Index into the chunk buffer

    private byte[] buffer;  // I/O buffer to send to the server
    /**
     * While a message is built, bufferPos equals chunkIndex * packetSize + packetLen, because
     * every earlier packet in the buffer is full.
     */
    public int bufferPos;    // Position in buffer for read/write
    public int headerPos;     // Position of TDS packet header in buffer
    /**
     * Bytes in the current packet including its 8-byte header; always between 0 and packetSize.
     */
    public int packetLen;    // TDS packet length
    public int packetNumber;   // TDS packet number
    public CharConverter converter; // Character converter used for non-Unicode strings
    protected byte[] scratch;           // scratch buffer for writing fixed size types and stream data

    /**
     * Receives the encoded byte count from converter.encode.
     */
    private int[] lenHolder;           // Holds single result entry of convertedLength
    private UtilTempBuffer tempBuffer;
    private boolean logEnabled = false;
    private char[] charBuffer;
    private int tdsVersion = 2;
    /**
     * Copied after the header of the first packet of types 1, 3 and 14 once tdsVersion is above 2.
     */
    byte[] transactionDescriptor =
            {0x16, 0x00, 0, 0,       // 22 byte total length  DWORD
                    0x12, 0x00, 0, 0,        // length of second entry in buffer  DWORD
                    0x2, 0x00,               // transaction descriptor stream type HEADERTYPE_TXNDESCRIPTOR
                    0, 0, 0, 0, 0, 0, 0, 0,  // transaction descriptor value ULONGLONG
                    0x1, 0, 0, 0};           // outstanding request count  DWORD


    /**
     * Creates a packet writer for the given socket.
     */
    public TdsPacketWriter(Socket socket,
                           CharConverter converter,
                           boolean logEnabled,
                           boolean chunk) {
        this.socket = socket;
        this.logEnabled = logEnabled;
        this.converter = converter;

        // Holds stream reads and writeLong output, so it must stay at least 8 bytes.
        scratch = new byte[256];
        lenHolder = new int[1];

        try {
            // Get the output stream for writing to the socket
            this.outputStream = this.socket.getOutputStream();
        }
        catch (Exception ignore) {
        }

        // Default packet size of 4096 bytes
        setPacketSize(4096, chunk);
    }


    public void clearTempBuffer() {
        if (tempBuffer != null) {
            try {
                tempBuffer.clear(true);
            }
            catch (DriverException ignore) {
            }
        }
    }

    public void reset() {
        if (tempBuffer != null) {
            try {
                tempBuffer.clear(true);
            }
            catch (DriverException ignore) {
            }
        }

        // Drops buffered data without sending it; the next write starts with a packet 1 header.
        bufferPos = 0;
        packetNumber = 0;
        packetLen = 0;
        chunkIndex = 0;
        headerPos = 0;
    }

    public final void writeByte(int value) throws DriverException {
        // Check if buffer is full if so flush it
        if (((packetLen & bufferMask) == 0) && (packetLen % packetSize == 0)) {
            // Fill packet with data
            flushFullPacket();
        }

        buffer[bufferPos++] = (byte) value;
        packetLen++;
    }

    /**
     * Little-endian. After the flush check the packet has a header, so the fast path needs only
     * two free bytes. Otherwise each byte goes through writeByte, which flushes between them. Only
     * the low 16 bits are sent.
     */
    public final void writeShort(int value) throws DriverException {
        // Check if buffer is full if so flush it
        if (((packetLen & bufferMask) == 0) && (packetLen % packetSize == 0)) {
            // Fill packet with data
            flushFullPacket();
        }

        // Write data to buffer
        if ((packetSize - packetLen) >= 2) {
            // Write Data directly to the buffer
            buffer[bufferPos++] = (byte) (value);
            buffer[bufferPos++] = (byte) (value >> 8);
            packetLen += 2;
        }
        else {
            // One byte fits here; the second writeByte starts the next packet.
            writeByte((byte) (value));
            writeByte((byte) (value >> 8));
        }
    }

    /**
     * Writes a short value in big endian byte order to the data
     * stream to the server.
     */
    public final void writeShortBigEndian(int value) throws DriverException {
        // Check if buffer is full if so flush it
        if (((packetLen & bufferMask) == 0) && (packetLen % packetSize == 0)) {
            // Fill packet with data
            flushFullPacket();
        }

        // Write data to buffer
        if ((packetSize - packetLen) >= 2) {
            // Write Data directly to the buffer
            buffer[bufferPos++] = (byte) (value >> 8);
            buffer[bufferPos++] = (byte) (value);
            packetLen += 2;
        }
        else {
            writeByte((byte) (value >> 8));
            writeByte((byte) (value));
        }
    }

    /**
     * Sends an integer data value to the server in TDS format.
     */
    public final void writeInt(int value) throws DriverException {
        // Check if buffer is full if so flush it
        if (((packetLen & bufferMask) == 0) && (packetLen % packetSize == 0)) {
            // Fill packet with data
            flushFullPacket();
        }

        // Write data to buffer
        if ((packetSize - packetLen) >= 4) {
            // Write Data directly to the buffer
            buffer[bufferPos++] = (byte) (value);
            buffer[bufferPos++] = (byte) (value >> 8);
            buffer[bufferPos++] = (byte) (value >> 16);
            buffer[bufferPos++] = (byte) (value >> 24);
            packetLen += 4;
        }
        else {
            // With 1 to 3 bytes of room, the int is split across two packets.
            writeByte((byte) (value));
            writeByte((byte) (value >> 8));
            writeByte((byte) (value >> 16));
            writeByte((byte) (value >> 24));
        }
    }

    /**
     * Sends an integer in big endian byte order to the stream for a server.
     */
    public final void writeIntBigEndian(int value) throws DriverException {
        // Check if buffer is full if so flush it
        if (((packetLen & bufferMask) == 0) && (packetLen % packetSize == 0)) {
            // Fill packet with data
            flushFullPacket();
        }

        // Write data to buffer
        if ((packetSize - packetLen) >= 4) {
            // Write Data directly to the buffer
            buffer[bufferPos++] = (byte) (value >> 24);
            buffer[bufferPos++] = (byte) (value >> 16);
            buffer[bufferPos++] = (byte) (value >> 8);
            buffer[bufferPos++] = (byte) (value);
            packetLen += 4;
        }
        else {
            writeByte((byte) (value >> 24));
            writeByte((byte) (value >> 16));
            writeByte((byte) (value >> 8));
            writeByte((byte) (value));
        }
    }

    /**
     * Sends a data float value to the server in TDS format (REAL).
     *
     * @param value the data value to be sent to the server.
     */
    public final void writeFloat(float value) throws DriverException {
        // IEEE 754 bits, little-endian.
        writeInt(Float.floatToIntBits(value));
    }

    /**
     * Sends a 64-bit integer data value to the server in TDS format (LONG/INTN).
     *
     * @param value the data value to be sent to the server.
     */
    public final void writeLong(long value) throws DriverException {
        // Goes through scratch and writeBytesChunked so the 8 bytes may span two packets; it
        // overwrites scratch[0..7].
        scratch[0] = (byte) (value);
        scratch[1] = (byte) (value >> 8);
        scratch[2] = (byte) (value >> 16);
        scratch[3] = (byte) (value >> 24);
        scratch[4] = (byte) (value >> 32);
        scratch[5] = (byte) (value >> 40);
        scratch[6] = (byte) (value >> 48);
        scratch[7] = (byte) (value >> 56);
        writeBytesChunked(scratch, 0, 8);
    }

    /**
     * Sends a data double value to the server in TDS format.
     *
     * @param value the data value to be sent to the server.
     */
    public final void writeDouble(double value) throws DriverException {
        writeLong(Double.doubleToLongBits(value));
    }

    /**
     * Sends a string data value to the server in TDS format.
     *
     * @param value the data value to be sent to the server.
     */
    public final void writeString(String value) throws DriverException {
        if (value == null)
            return;

        // encode may return a longer array; only the first lenHolder[0] bytes are sent. Null
        // writes nothing.
        byte[] bytes = converter.encode(value, lenHolder);
        writeBytesChunked(bytes, 0, lenHolder[0]);
    }

    /**
     * Sends a string good up to 65536 characters long to the server
     * in TDS format. Will prefix the data with a
     * with a USHORT giving the length.
     *
     * @param value the data value to be sent to the server.
     */
    public final void writeStringWithShortLength(String value) throws DriverException {
        if (value == null)
            return;

        byte[] bytes = converter.encode(value, lenHolder);
        int length = lenHolder[0];
        // The prefix is the byte count, not the char count, and only its low 16 bits are sent.
        writeShort(length);
        writeBytesChunked(bytes, 0, length);
    }

    /**
     * Sends a string data value to the server in TDS format.
     *
     * @param value the data value to be sent to the server.
     */
    public final void writeNarrowString(String value) throws DriverException {
        if (value == null)
            return;

        // Sized for the worst case of length * getMaxBytesPerChar bytes.
        byte[] bytes = converter.getByteBuffer(value.length() * converter.getMaxBytesPerChar());
        char[] srcBuffer = StringInternals.getValue(value);
        int offset = StringInternals.getOffset(value);

        int encodedLength = converter.encodeChars(srcBuffer, offset, value.length(), bytes, 0);
        writeInt(encodedLength);
        writeBytesChunked(bytes, 0, encodedLength);
    }

    /**
     * Sends a String data value to the server in TDS format.  The string is
     * converted and written in chunks of 128K characters, each chunk prefixed
     * with its encoded length, until there is no more data.
     *
     * @param value the data value to be sent to the server.
     */
    public final void writeLongString(String value) throws DriverException {
        if (value == null)
            return;

        final int CHUNK_SIZE = 128 * 1024;  // 128 K chunk
        // MASK clears the low 17 bits, so modLen is the largest multiple of CHUNK_SIZE not above
        // length. For 300000 chars, modLen is 262144: two full chunks, then 37856 chars.
        final int MASK = ~(CHUNK_SIZE - 1);
        int length = value.length();
        int bufferLen = (CHUNK_SIZE >= length) ? length : CHUNK_SIZE;
        // Sized for one chunk only; every pass reuses it.
        byte[] bytes = converter.getByteBuffer(bufferLen * converter.getMaxBytesPerChar());
        char[] srcBuffer = StringInternals.getValue(value);
        int offset = StringInternals.getOffset(value);
        int modLen = length & MASK;
        int encodedLength;
        int i = 0;
        // Write out the chunked data
        for (; i < modLen; i += CHUNK_SIZE) {
            encodedLength = converter.encodeChars(srcBuffer, offset + i, CHUNK_SIZE, bytes, 0);
            // Each chunk is led by its encoded byte count as an int, the same layout writePlpBody
            // uses for its other chunks.
            writeInt(encodedLength);
            writeBytesChunked(bytes, 0, encodedLength);
        }

        // Any remaining data?
        if (length != modLen) {
            encodedLength = converter.encodeChars(srcBuffer, offset + modLen, length - modLen, bytes, 0);
            writeInt(encodedLength);
            writeBytesChunked(bytes, 0, encodedLength);
        }
    }

    /**
     * Sends a String data value to the server in Unicode format (no length header or conversion) .
     *
     * @param value the data value to be sent to the server.
     */
    public final void writeChars(String value) throws DriverException {
        if (value == null)
            return;

        writeCharsUnchecked(value);
    }

    /**
     * Sends a Unicode String data value to the server in TDS format when the length is
     * known to be less than 65536 characters.
     *
     * @param value the data value to be sent to the server.
     */
    public final void writeUnicodeWithShortLength(String value) throws DriverException {
        if (value == null)
            return;

        // Byte count at two bytes per UTF-16 char, so "abc" gives 6. Only the low 16 bits are
        // sent.
        int length = value.length() << 1;

        writeShort(length);
        writeCharsUnchecked(value);
    }

    /**
     * Writes a Unicode String data value to the server in TDS format.
     *
     * @param value the data value to be sent to the server.
     */
    public final void writeUnicodeWithIntLength(String value) throws DriverException {
        if (value == null)
            return;

        // Byte count at two bytes per char.
        int length = value.length() << 1;

        writeInt(length);
        writeCharsUnchecked(value);
    }

    /**
     * Writes a byte array to the server.
     *
     * @param bytes the data value to be sent to the server.
     */
    public final void writeBytes(byte[] bytes) throws DriverException {
        // Check for a null value
        if (bytes == null)
            return;

        writeBytesChunked(bytes, 0, bytes.length);
    }

    /**
     * Writes a range of a byte array to the server.
     *
     * @param bytes the data value to be sent to the server.
     */
    public final void writeBytesRange(byte[] bytes, int offset, int length) throws DriverException {
        // Null or zero length string
        if ((bytes != null) && (length > 0)) {
            // Null or a non-positive length writes nothing; offset and length must lie within
            // bytes.
            writeBytesChunked(bytes, offset, length);
        }
    }


    /**
     * Returns a strean to write data to the packet writer
     *
     * @param length Maximum number of bytes the stream accepts
     */
    public final OutputStream openOutputStream(final int length) throws DriverException {
        // streamLimit carries length into the anonymous class, which copies it when created.
        streamLimit = length;
        return new OutputStream() {
            private int limit = streamLimit;
            private int count;

            @Override
            public void write(int ch) throws IOException {
                // Writes past the limit throw; each stream counts from zero.
                if (count >= limit) {
                    throw new IOException();
                }

                try {
                    writeByte(ch);
                    count++;
                }
                catch (DriverException ex) {
                    throw ex.toIOException();
                }
            }

            @Override
            public void write(byte[] buffer, int offset, int length) throws IOException {
                int remaining = (limit - count);

                try {
                    // Writes the part that fits and then throws, so limit bytes are already in the
                    // packet when the caller sees the failure.
                    if (length > remaining) {
                        writeBytesRange(buffer, offset, remaining);
                        count = limit;
                        throw new IOException();
                    }
                    else {
                        writeBytesRange(buffer, offset, length);
                        count += length;
                    }
                }
                catch (DriverException ex) {
                    throw ex.toIOException();
                }
            }
        };
    }

    private int streamLimit;

    /**
     * Writes data from an InputStream
     * No conversion is done on the stream data.
     * The length is written as a short.
     * The stream is closed by the caller
     *
     * @param inputStream Stream to read data from.
     * @param length      Maximum number of byte swritten
     */
    public final void writeStream(InputStream inputStream, int length) throws DriverException {
        int bytesRead;
        int bytesLeft = length;
        int bytesNeeded;

        // If length is known send length here
        writeShort(length);

        // The short prefix goes out before any data is read, so it stands even if the stream ends
        // early.
        try {
            // read data until no more
            while (bytesLeft > 0) {
                // Attempt to read bytes to fill the scratch buffer
                // if length is bigger the scratch buffer
                bytesNeeded = Math.min(bytesLeft, scratch.length);
                // Reads at most scratch.length (256) bytes per pass.
                bytesRead = inputStream.read(scratch, 0, bytesNeeded);

                if (bytesRead == -1) {
                    throw new DriverException(1002);
                }

                writeBytesChunked(scratch, 0, bytesRead);
                bytesLeft -= bytesRead;
            }
        }
        catch (DriverException ignore) {
            // Every driver failure here, including 1002 and socket write errors, becomes 1030.
            throw new DriverException(1030);
        }
        catch (IOException e) {
            String ss = e.getMessage();

            // A closed source stream is reported as 1017; any other I/O failure is reported as
            // 1030.
            if (ss != null && ss.indexOf("Object has been closed") != -1) {
                throw new DriverException(1017);
            }
            else {
                throw new DriverException(1030);
            }
        }
    }

    /**
     * Writes data from an InputStream.
     * No conversion is done on the stream data.
     * The length is written as a int.
     * The stream is closed by the caller
     *
     * @param inputStream Stream to read data from.
     * @param length      Maximum number of byte swritten
     */
    public final void writeStreamWithIntLength(InputStream inputStream, int length) throws DriverException {
        int bytesRead;
        int bytesLeft = length;
        int bytesNeeded;

        // If length is known send length here
        writeInt(length);

        // Same as writeStream but with an int prefix.
        try {
            // read data until no more
            while (bytesLeft > 0) {
                // Attempt to read bytes to fill the scratch buffer
                // if length is bigger the scratch buffer
                bytesNeeded = Math.min(bytesLeft, scratch.length);
                bytesRead = inputStream.read(scratch, 0, bytesNeeded);

                if (bytesRead == -1) {
                    throw new DriverException(1002);
                }

                writeBytesChunked(scratch, 0, bytesRead);
                bytesLeft -= bytesRead;
            }
        }
        catch (DriverException ignore) {
            throw new DriverException(1030);
        }
        catch (IOException e) {
            String ss = e.getMessage();

            if (ss != null && ss.indexOf("Object has been closed") != -1)
                throw new DriverException(1017);
            else
                throw new DriverException(1030);
        }
    }


    /**
     * Writes data from an InputStream.
     * The stream data is passed through the converter.
     * The length is written as a short.
     * The stream is closed by the caller
     *
     * @param is     Stream to read data from.
     * @param length Maximum number of byte to write
     */
    public final void writeStreamChunked(InputStream is, int length) throws DriverException {
        try {
            // Stream directly when the converted byte length is known up front
            if (converter.isFixedWidth()) {
                // A fixed-width converter gives the byte length up front: 100 chars at 2 bytes
                // each is 200. The data then streams through a stream that rejects more than 200
                // bytes.
                int byteLen = length * converter.getMaxBytesPerChar();
                writeShort(byteLen);
                converter.convertStream(is, length, openOutputStream(byteLen));
            }
            else {
                // Otherwise the converted data is spooled to tempBuffer first to learn its length;
                // the buffer is made on first use and reset after each value.
                if (tempBuffer == null) {
                    tempBuffer = new DefaultTempBuffer();
                }

                converter.convertStream(is, length, tempBuffer.getOutputStream());
                writeStream(tempBuffer.getInputStream(), (int) tempBuffer.getLength());
                tempBuffer.reset();
            }
        }
        catch (DriverException ex) {
            // Any driver failure, including those from writeStream, is reported as 1030.
            throw new DriverException(1030);
        }
    }


    /**
     * Writes data from an InputStream for P-LOB data type.
     * The stream data is passed through the converter.
     * The length is written as an int.
     * The stream is closed by the caller
     *
     * @param is     Stream to read data from.
     * @param length Maximum number of byte to write
     */
    public final void writeStreamChunkedLong(InputStream is, int length) throws DriverException {
        try {
            // Stream directly when the converted byte length is known up front
            if (converter.isFixedWidth()) {
                // Same as writeStreamChunked with an int length prefix.
                int byteLen = length * converter.getMaxBytesPerChar();
                writeInt(byteLen);
                converter.convertStream(is, length, openOutputStream(byteLen));
            }
            else {
                if (tempBuffer == null) {
                    tempBuffer = new DefaultTempBuffer();
                }

                converter.convertStream(is, length, tempBuffer.getOutputStream());
                writeStreamWithIntLength(tempBuffer.getInputStream(), (int) tempBuffer.getLength());
                tempBuffer.reset();
            }
        }
        catch (DriverException ex) {
            throw new DriverException(1030);
        }
    }


    /**
     * Writes fixed number of characters from a Reader.
     *
     * @param reader a Reader.
     * @param length Maximum number of characters to write.
     */
    public final void writeReader(Reader reader, int length) throws DriverException {
        try {
            // Same layout as writeStreamChunked, reading chars from a Reader.
            if (converter.isFixedWidth()) {
                int byteLen = length * converter.getMaxBytesPerChar();
                writeShort(byteLen);
                converter.convertReader(reader, length, openOutputStream(byteLen));
            }
            else {
                if (tempBuffer == null) {
                    tempBuffer = new DefaultTempBuffer();
                }

                converter.convertReader(reader, length, tempBuffer.getOutputStream());
                writeStream(tempBuffer.getInputStream(), (int) tempBuffer.getLength());
                tempBuffer.reset();
            }
        }
        catch (DriverException ex) {
            throw new DriverException(1030);
        }
    }


    /**
     * Writes fixed number of characters from a Reader.
     *
     * @param reader a Reader.
     * @param length Maximum number of characters to write.
     */
    public final void writeReaderWithIntLength(Reader reader, int length) throws DriverException {
        try {
            // Same as writeReader with an int length prefix.
            if (converter.isFixedWidth()) {
                int byteLen = length * converter.getMaxBytesPerChar();
                writeInt(byteLen);
                converter.convertReader(reader, length, openOutputStream(byteLen));
            }
            else {
                if (tempBuffer == null) {
                    tempBuffer = new DefaultTempBuffer();
                }

                converter.convertReader(reader, length, tempBuffer.getOutputStream());
                writeStreamWithIntLength(tempBuffer.getInputStream(), (int) tempBuffer.getLength());
                tempBuffer.reset();
            }
        }
        catch (DriverException ex) {
            throw new DriverException(1030);
        }
    }

    /**
     * Writes a PLP value: the 8-byte marker -2, chunks each led by an int byte length, then an int
     * 0 terminator. Null writes nothing at all; a zero length writes only the marker and the
     * terminator.
     */
    public final void writePlpBody(Object obj, int length, boolean unicode) throws DriverException {
        if (obj == null) {
            return;
        }

        if (!unicode) {
            // Non Unicode so we're writing bytes
            if (obj instanceof byte[]) {
                // we've got the data; -2 marks an unknown PLP length
                writeLong(-2L);

                if (length != 0)  // don't write zero length chunk, only terminator
                {
                    // One chunk made of the first length bytes of the array.
                    writeInt(length);
                    writeBytesRange((byte[]) obj, 0, length);
                }
            }
            else if (obj instanceof InputStream) {
                writeLong(-2L);

                if (length != 0)   // don't write zero length chunk
                {
                    writeStreamWithIntLength((InputStream) obj, length);
                }
            }
            else {
                // should be unreachable
                DebugAssert.check("unexpected object in WritePlpBody", false);
            }
        }
        else {
            // Unicode, so we're writing chars
            if (obj instanceof String) {
                writeLong(-2L);

                if (((String) obj).length() != 0)  // don't write zero length chunk, only terminator
                {
                    // Split into chunks of 128K chars, each led by its encoded length.
                    writeLongString((String) obj);
                }
            }
            else if (obj instanceof Reader) {
                writeLong(-2L);

                if (length != 0)   // don't write zero length chunk
                {
                    // writeReaderWithIntLength will do the conversion if needed.
                    writeReaderWithIntLength((Reader) obj, length);
                }
            }
            // This is for Character streams.
            else if (obj instanceof InputStream) {
                writeLong(-2L);

                if (length != 0) {  // don't write zero length chunk
                    writeStreamChunkedLong((InputStream) obj, length);
                }
            }
            else {
                // should be unreachable
                DebugAssert.check("unexpected object in WritePlpBody", false);
            }
        }

        // Written after every non-null value, so an empty body is the marker followed by this
        // terminator.
        writeInt(0);  // PLP termination token
    }

    /**
     * Writes a packet size buffer of data to the IO stream.
     * Will break in chunk size pieces if the packet is larger
     * than a single chunk.
     * Called when a packet or chunk is filled with data.
     */
    private final void flushFullPacket() throws DriverException {
        // If first time in then put header bytes in buffer
        if (packetLen == 0) {
            // The header is written only when the first byte of a packet arrives, so no header
            // exists until there is data. Between 0 and packetSize this method does nothing.
            writePacketHeader();
        }
        else {
            // Chunking
            // Check if last chunk
            if (packetLen == packetSize) {
                // A full packet stays in the buffer while chunk slots remain. Only the last slot
                // sends all bufferPos bytes in one socket write and restarts at position 0.
                if (chunkIndex < (chunkCount - 1)) {
                    chunkIndex++;
                }
                else {
                    // If last then write packet to the outputStream
                    if (outputStream == null)
                        setSocket(socket);
                    try {
                        // Write entire chunk result to output

                        outputStream.write(buffer, 0, bufferPos);
                    }
                    catch (InterruptedIOException e) {
                        // Interrupted writes report message 1033 inside error 1018. This catch
                        // must stay before IOException, its superclass.
                        String es = DriverException.formatMessage(1033, null);
                        throw new DriverException(1018, es);
                    }
                    catch (IOException e) {
                        throw new DriverException(1018, e.getMessage());
                    }

                    chunkIndex = 0;
                    bufferPos = 0;
                }

                // Full packets keep the status 0x04 and packetSize length from their header; only
                // the final packet is rewritten by setHeaderLength.
                packetNumber++;
                packetLen = 0;

                writePacketHeader();
            }
        }
    }

    /**
     * Sets the packet size for this connection.
     */
    public final void setPacketSize(int pSize, boolean chunk) {
        // Call only between messages, because a new buffer drops anything buffered. The header
        // carries only the low 16 bits of packetSize.
        packetSize = pSize;

        int mask = (packetSize - 1);
        // bufferMask is the lowest set bit of packetSize minus one, so every multiple of
        // packetSize has those bits clear and the mask test is a cheap filter before the modulo.
        // For 4096 it is 4095; for 4100, whose lowest set bit is 4, it is 3.
        bufferMask = mask - (mask & packetSize);

        // Chunks are gathered into a buffer of up to 16384 bytes
        if ((packetSize <= 16384) && chunk)
            chunkCount = (16384 / packetSize);
        else
            chunkCount = 1;

        // After we know packet size set up the input buffer
        if ((buffer == null) || (buffer.length < (packetSize * chunkCount)))
            buffer = new byte[(packetSize * chunkCount)];
    }

    /**
     * Writes the packet header in the I/O buffer.
     */
    private final void writePacketHeader() throws DriverException {
        if (logEnabled) {
            PacketTracer.trace(socket, bufferPos, "Start of Packet", true);
        }

        // Write TDS Packet Header information in the buffer
        // First byte is type
        buffer[bufferPos++] = (byte) packetType;

        // Next byte is status
        headerPos = bufferPos;
        buffer[bufferPos++] = 0x04;     // Set the status to not last packet

        // Next two bytes are length
        buffer[bufferPos++] = (byte) (packetSize >> 8);
        // Every packet is first stamped big-endian with the full packetSize length;
        // setHeaderLength corrects the last one.
        buffer[bufferPos++] = (byte) packetSize;

        // Next two bytes server process id (we send zero's)
        buffer[bufferPos++] = 0;
        // The packet number byte that follows counts from 1 and wraps after 255.
        buffer[bufferPos++] = 0;

        // Next byte is packet number
        buffer[bufferPos++] = (byte) (packetNumber + 1);

        // Next byte is not used (currently set to 0)
        buffer[bufferPos++] = 0;

        // Include length of the 8 byte header in the buffer
        packetLen += 8;

        // The first packet of types 1, 3 and 14 carries the transaction descriptor
        if ((tdsVersion > 2) && packetNumber == 0 &&
                (packetType == 1 || packetType == 3 || packetType == 14)) {
            // This is sent only once tdsVersion is raised above its default of 2.
            System.arraycopy(transactionDescriptor, 0, buffer, bufferPos, transactionDescriptor.length);
            bufferPos += transactionDescriptor.length;
            // packetNumber is 0 only on the first packet after flush or reset, so the header
            // started at position 0 and packetLen becomes 8 + 22 = 30.
            packetLen = bufferPos;
        }
    }

    /**
     * Overwrites the packet header with a length value in the output buffer.
     * Called from flush() before the last packet is sent.
     */
    private final void setHeaderLength() throws DriverException {
        // Set status to indicate end of message (last packet)
        buffer[headerPos] = (byte) 0x01;

        // Write the current packet length to the header
        buffer[headerPos + 1] = (byte) (packetLen >> 8);
        // headerPos points at the status byte of the current packet. The big-endian length counts
        // the header and any transaction descriptor, so a 100-byte payload gives 108.
        buffer[headerPos + 2] = (byte) packetLen;
    }

    public final void writeByte(byte b) throws DriverException {
        // Check if buffer is full if so flush it
        if (((packetLen & bufferMask) == 0) && (packetLen % packetSize == 0)) {
            // Fill packet with data
            flushFullPacket();
        }

        buffer[bufferPos++] = b;
        packetLen++;
    }

    /**
     * Called when writing a Unicode string when the length has
     * already been written.
     *
     * @param value the data value to be sent to the server.
     */
    public final void writeCharsUnchecked(String value) throws DriverException {
        int chPtr = 0;
        int bytesLeft;

        // Writes UTF-16LE with no length and value must not be null. The flush check below runs
        // first so a header exists before bytes are copied straight into buffer; with an empty
        // value it can still write that header.
        int length = value.length();

        // Check if buffer is full if so flush it
        if (((packetLen & bufferMask) == 0) && (packetLen % packetSize == 0)) {
            // Fill packet with data
            flushFullPacket();
        }

        // Sized to packetSize chars, at least as many as one packet can hold.
        if ((charBuffer == null) || (charBuffer.length < packetSize)) {
            charBuffer = new char[packetSize];
        }

        // Each pass copies as many whole chars as fit in the room left; bytesLeft holds a char
        // count. When the room is odd or zero, the next char goes through writeByte, which flushes
        // at the boundary, so a char may be split across packets. With 5 bytes left, 2 chars are
        // copied and the third is split 1 + 1.
        for (; ; ) {
            // Calculate the number of chars that fit in the packet
            bytesLeft = (packetSize - packetLen) / 2;
            bytesLeft = Math.min(length - chPtr, bytesLeft);

            value.getChars(chPtr, chPtr + bytesLeft, charBuffer, 0);
            int endPtr = chPtr + bytesLeft;

            // Write chars to internal buffer
            for (int i = 0; i < bytesLeft; i++) {
                // Low byte first.
                buffer[bufferPos++] = (byte) charBuffer[i];
                buffer[bufferPos++] = (byte) (charBuffer[i] >>> 8);
            }

            packetLen += bytesLeft << 1;
            chPtr = endPtr;

            if (chPtr == length)
                return;

            // Write the next char byte by byte so the packet is flushed as needed
            char c = value.charAt(chPtr);
            writeByte((byte) (c));
            writeByte((byte) (c >>> 8));
            chPtr++;
        }
    }

    /**
     * Called when writing a byte string when the length has
     * already been written. This is optimized to account for
     * the chunking
     *
     * @param bytes the data value to be sent to the server.
     */
    public final void writeBytesChunked(byte[] bytes, int srcPtr, int valueLen) throws DriverException {
        int bytesLeft;
        int remaining;
        int toWrite = valueLen;

        // A zero or negative length writes nothing, not even a header.
        if (0 >= toWrite) {
            return;
        }
        // Copy entire string to buffer
        remaining = valueLen;

        while (remaining != 0) {
            // Called on every pass: it writes the header on an empty packet, moves past a full
            // one, and does nothing in between.
            flushFullPacket();

            // Calculate the number of bytes left in the packet
            bytesLeft = packetSize - packetLen;
            // Copies no further than the end of the current packet; later passes write the rest.
            toWrite = (remaining <= bytesLeft) ? remaining : bytesLeft;

            // Write the string to the buffer
            int adjust = (valueLen - remaining);
            int startPtr = srcPtr + adjust;

            // Short runs are copied by hand
            if (toWrite < 15) {
                // Runs under 15 bytes are copied in a loop and longer runs with System.arraycopy;
                // both give the same bytes.
                for (int i = toWrite - 1; i >= 0; i--) {
                    buffer[bufferPos + i] = bytes[startPtr + i];
                }
            }
            else {
                System.arraycopy(bytes, startPtr, buffer, bufferPos, toWrite);
            }

            remaining -= toWrite;
            packetLen += toWrite;
            bufferPos += toWrite;
        }
    }

    /**
     * Sends the remaining buffered data to the server and resets the write buffer.
     */
    public final void flush() throws DriverException {
        // Packet types 13 and 6 get a packet header of their own before sending
        if (packetType == 13 || packetType == 6) {
            // With nothing written yet, this gives types 13 and 6 a header-only packet of length
            // 8.
            writePacketHeader();
        }

        // Update the header if message it sent to server
        if (packetLen > 0) {
            // Marks the current packet as last (status 0x01) with its real length.
            setHeaderLength();
        }

        if (outputStream == null)
            setSocket(socket);
        try {
            // Write remaining bytes out
            outputStream.write(buffer, 0, bufferPos);
            outputStream.flush();
        }
        catch (InterruptedIOException e) {
            String es = DriverException.formatMessage(1033, null);
            throw new DriverException(1018, es);
        }
        catch (IOException e) {
            throw new DriverException(1018, e.getMessage());
        }

        // Reset write buffer
        bufferPos = 0;
        // headerPos is left as it is; the next header sets it again.
        packetNumber = 0;
        packetLen = 0;
        chunkIndex = 0;
    }

    public void setSocket(Socket sock) throws DriverException {
        try {
            this.socket = sock;
            // Only the stream changes; bytes already buffered go out on the new socket.
            this.outputStream = this.socket.getOutputStream();
        }
        catch (Exception e) {
            throw new DriverException(1018, e.toString());
        }
    }

    /**
     * Only values above 2 turn on the transaction descriptor.
     */
    public void setTdsVersion(int tdsVersion) {
        this.tdsVersion = tdsVersion;
    }

    /**
     * Fills bytes 10 to 17 of transactionDescriptor, little-endian; they follow its two length
     * DWORDs and its type USHORT.
     */
    public void setTransactionId(long value) {
        transactionDescriptor[10] = (byte) (value);
        transactionDescriptor[11] = (byte) (value >> 8);
        transactionDescriptor[12] = (byte) (value >> 16);
        transactionDescriptor[13] = (byte) (value >> 24);
        transactionDescriptor[14] = (byte) (value >> 32);
        transactionDescriptor[15] = (byte) (value >> 40);
        transactionDescriptor[16] = (byte) (value >> 48);
        transactionDescriptor[17] = (byte) (value >> 56);
    }
}
