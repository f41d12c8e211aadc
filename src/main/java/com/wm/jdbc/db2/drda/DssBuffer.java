/*
 * Accumulates an outgoing DRDA request in a growable byte array and writes it to the connection's
 * socket stream. position is the write cursor and length is the count of valid bytes. Most writers
 * append at the cursor, growing the array through ensureCapacity. Length fields are first reserved
 * as placeholders and later back-patched by moving the cursor back, writing with the NoCheck
 * methods and restoring the cursor. Callers pair beginObject with finishObject and beginRequest
 * with writeChainedLength or finishDss, closing inner objects before the outer request, then call
 * flush. Character data is encoded through a CharsetConverter, which some methods swap for one
 * call.
 */
package com.wm.jdbc.db2.drda;

import com.wm.dd.db2util.DataException;
import com.wm.dd.db2util.UtilTempBuffer;
import com.wm.dd.db2util.TraceUtil;
import com.wm.dd.db2util.CharsetConverter;
import com.wm.jdbc.db2base.ConnectionBase;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.Socket;
import java.sql.SQLException;

public class DssBuffer
{
    private static String footprint = "$Revision: #4 $";
    public Socket         socket;
    public OutputStream   outputStream;
    public byte[]         buffer;
    /**
     * Next byte to write. Patching moves it below length for a moment, and it is then put back.
     */
    public int            position;
    /**
     * Number of valid bytes from offset 0. flush sends exactly this many bytes.
     */
    public int            length;
    /**
     * Growth step for ensureCapacity; it doubles after every growth, starting at 4096.
     */
    private int           growSize; 
    public DrdaConnection context;
    protected CharsetConverter converter;
    /**
     * Work area filled with the pad byte by writePadding, which writes padding in chunks of at
     * most this size (16384 bytes).
     */
    protected byte[]      scratch;
    
    /**
     * One-element out-parameter that receives the encoded byte count from converter.toBytes. The
     * writers use that count rather than the returned array's length.
     */
    private int[]             encodedLength;
    
    private UtilTempBuffer    tempBuffer;
    
    static char[]             zeroChars;
    static String             defaultTimestamp;
    
    public DssBuffer(DrdaConnection drdaConnection, CharsetConverter converter)
    {
        this.context          = drdaConnection;
        this.converter        = converter;
        
        this.socket           = context.getSocket();
        this.scratch          = new byte[16384];
        this.encodedLength    = new int[1];
        this.position         = 0;
        this.length           = 0;
        this.growSize         = 4096;
        // The buffer starts at growSize (4096) bytes and is replaced by a larger copy when a write
        // would run past its end.
        this.buffer           = new byte[growSize];
        
        try {
            this.outputStream     = socket.getOutputStream(); 
        }
        catch (Exception e) {
        }
    }
    
    
    //--------------------------------------------------------------------------------
    // Buffer writing & related methods.
    //--------------------------------------------------------------------------------
    
    public void setSocket(Socket s) {
        // Unlike the constructor, a failure to get the new socket's stream is rethrown here as
        // IllegalStateException.
        this.socket = s;
        try {
            this.outputStream     = socket.getOutputStream(); 
        }
        catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
    
    public void reset() throws DataException
    {
        // Only the cursor and the valid length are cleared. The array keeps its size, and its old
        // bytes are overwritten by later writes.
        this.position      = 0;
        this.length        = 0;
    }
    
    public void resetBuffers() throws DataException
    {
        this.position      = 0;
        this.length        = 0;
        // Also releases the temporary buffer when one is set.
        if (this.tempBuffer != null) {
            this.tempBuffer.release(true);
        }
    }
    public void setConverter(CharsetConverter enc)
    {
        this.converter = enc;
    }
    
    /**
     * Writes a six-byte header at the cursor: a two-byte chain-size placeholder, 0xD0, the
     * correlation token OR'ed with the request type, and a two-byte offset. Returns the
     * placeholder offset for writeChainedLength or finishDss.
     */
    public final int beginRequest(short correlationToken, short requestType, int packetTerminationOffset) throws DataException
    {
        int chainsizePosition = position;
        if (context.traceEnabled) {
            TraceUtil.logMarker(context.getSocket(), chainsizePosition, "Start of Packet", true);
        }
        writePadding((byte) 0, 2);  // 2 byte placeholder for chainSize.
        writeByte(0xD0);          // LLCodepoint
        writeByte(correlationToken | requestType);
        writeShort(packetTerminationOffset);
        return chainsizePosition;
    }
    
    public final void writeHeaderAt(int chainsizePosition, short correlationID, short requestType, int packetTerminationOffset) throws DataException
    {
        int savePos    = this.position;
        // Rewrites the same six-byte header at an earlier offset. The NoCheck writers are used
        // because those bytes lie inside length, so neither capacity nor length changes, and the
        // cursor is restored afterwards.
        this.position  = chainsizePosition;
        if (context.traceEnabled) {
            TraceUtil.logMarker(context.getSocket(), chainsizePosition, "Start of Packet", true);
        }
        this.writePadding((byte) 0, 2);  // 2 byte placeholder for chainSize.
        writeByteNoCheck(0xD0);          // LLCodepoint
        writeByteNoCheck(correlationID | requestType);
        writeShortNoCheck(packetTerminationOffset);
        this.position  = savePos;
    }
    
    public final void writeChainedLength(int chainsizePosition) throws DataException
    {
        int savePos    = this.position;
        this.position  = chainsizePosition;
        // Counts every byte from the header to the cursor. For example, a header at 0 with the
        // cursor at 40000 gives 40000.
        int packetLength = savePos - chainsizePosition; // Size of entire packet, counting continuation bytes.
        
        // Add continuation bytes if needed.
        if ((packetLength) > 0x7FFF) {
            int actualPacketLength = savePos - chainsizePosition;
            this.writeShortNoCheck(0xFFFF);
            chainsizePosition += 0x7FFF;
            while (chainsizePosition < savePos) {
                insertZeros(chainsizePosition, 2);
                savePos += 2;
                this.position = chainsizePosition;
                actualPacketLength = savePos - chainsizePosition;
                if (actualPacketLength > 0x7FFD) {
                    actualPacketLength = 0xFFFF;
                }
                this.writeShortNoCheck(actualPacketLength);
                chainsizePosition += 0x7FFF;
            }
        }
        else {
            this.writeShortNoCheck(packetLength);
        }
        // Returns the cursor to the end of the data, which continuation bytes may have moved.
        this.position  = savePos;
    }
    
    
    public final void finishDss(int chainsizePosition) throws DataException, SQLException
    {
        int endPos     = this.position;
        this.position  = chainsizePosition;
        
        // Data length after the six-byte header. For example, a header at 100 with the cursor at
        // 206 gives 100.
        int uncompressedLength = endPos - (chainsizePosition + 6); // Length of the data after the 6 byte header.
                
        // Make room for the compressed data, then compress in place.
        ensureCapacity(context.compressor.maxCompressedLength(uncompressedLength) + 6);
        // Compresses in place right after the header. If 100 bytes shrink to 60, the chain size
        // becomes 66.
        int compressedLength = context.compressor.compress(buffer, (chainsizePosition + 6), uncompressedLength, buffer, (chainsizePosition+6));
        compressedLength += 6;
        
                
        endPos = chainsizePosition + compressedLength;
        // Cuts length back to the end of the compressed data, so bytes left over from the longer
        // uncompressed form are not sent.
        if (endPos != this.length) {
            this.length = endPos;
        }
        
        // Write new (maybe compressed) chain size.
        if ((compressedLength) > 0x7FFF) {
            int cps = endPos - chainsizePosition;
            this.writeShortNoCheck(0xFFFF);
            chainsizePosition += 0x7FFF;
            while (chainsizePosition < endPos) {
                insertZeros(chainsizePosition, 2);
                endPos += 2;
                this.position = chainsizePosition;
                cps = endPos - chainsizePosition;
                if (cps > 0x7FFD) {
                    cps = 0xFFFF;
                }
                this.writeShortNoCheck(cps);
                chainsizePosition += 0x7FFF;
            }
        }
        else {
            this.writeShortNoCheck(compressedLength);
        }
        this.position = endPos;
        if (this.position > this.length) {
            this.length = this.position;
        }
    }
    
    public final int beginObject(short codepoint) throws DataException
    {
        int chainsizePosition = position;
        // When the array has no room for two more bytes, writePadding grows it. Otherwise the
        // cursor just skips two bytes, leaving whatever bytes are there for finishObject to
        // overwrite.
        if ((length + 2) > buffer.length) {
            writePadding((byte) 0, 2);  // 2 byte placeholder for chainSize.
        }
        else {
            this.position += 2;
            if (this.position > this.length) {
                this.length = this.position;
            }
        }
        writeShort(codepoint);          // CP code point.
        return chainsizePosition;
    }
    
    public final void finishObject(int chainsizePosition) throws DataException
    {
        int savePos    = this.position;
        this.position  = chainsizePosition;
        // Object length from its own length field to the cursor, including the two-byte code point
        // and everything written after it.
        int packetLength = savePos - chainsizePosition;
        
        // Add extended length bytes if needed.
        if (packetLength > 0x7FFF) {
            this.writeShortNoCheck(0x8008);
            this.position += 2;
            this.insertZeros(this.position, 4);     // 4 byte placeholder for the extended length.
            this.writeIntNoCheck(packetLength - 4);
            
            savePos += 4;
        }
        else {
            // Short form: the whole object length, for example 14 for a code point with a 10-byte
            // value.
            this.writeShortNoCheck(savePos - chainsizePosition);
        }
        this.position  = savePos;
    }

    public final void writeStatementParams(DrdaStatement drdaStatement, boolean calledFromExecuteQuery, boolean useSpecialDefaults) 
        throws DataException, SQLException
    {
        int chainsizePosition = beginObject((short) 8467);
        // Names are encoded only while namesEncoded is false; the encoded bytes are then read from
        // the statement.
        if (! drdaStatement.namesEncoded)
            drdaStatement.encodeNames(context, this);
        writeBytes(drdaStatement.rdbNameBytes);
        writeBytes(drdaStatement.collectionIdBytes);
        writeBytes(drdaStatement.packageIdBytes);
        writeBytes(drdaStatement.consistencyToken);      // Package consistency token.
        // An empty section is asked for only when called from executeQuery and the connection has
        // not disabled it.
        boolean useEmpt = (calledFromExecuteQuery && (context.disableEmpt == false));
        // A section number of 0 means none has been allocated yet. The new number is stored on the
        // statement, so it is allocated once.
        if (drdaStatement.sectionNumber == 0) {
            try {
                drdaStatement.sectionNumber = context.sectionManager.allocateSection(useEmpt, useSpecialDefaults);
            }
            catch (SQLException sqle) {
                // On allocation failure the whole buffer is emptied, not only this object, so no
                // partial request remains.
                this.reset();
                throw sqle;
            }
        }
        writeShort(drdaStatement.sectionNumber);     // Section number.
        finishObject(chainsizePosition);
    }

    
    
    public final void writeNameTriplet(DrdaStatement drdaStatement) throws DataException
    {
        int chainsizePosition = beginObject((short) 8467);
        
        // Determine if any names are long.
        boolean hasLongNames = false;
        // Each name normally takes a fixed 18-byte field. A name longer than 18 characters widens
        // its own field to its character length.
        int width1 = 18, width2 = 18, width3 = 18;
        if ((drdaStatement.rdbName != null) && (drdaStatement.rdbName.length() > 18)) {
            width1        = drdaStatement.rdbName.length();
            hasLongNames  = true;
        }
        if ((drdaStatement.collectionId != null) && (drdaStatement.collectionId.length() > 18)) {
            width2        = drdaStatement.collectionId.length();
            hasLongNames  = true;
        }
        if ((drdaStatement.packageId != null) && (drdaStatement.packageId.length() > 18)) {
            width3        = drdaStatement.packageId.length();
            hasLongNames  = true;
        }

        // If any name is long, every one of the three fields gets a two-byte width prefix. For
        // example, a 20-character collection ID gives widths 18, 20 and 18, each prefixed.
        if (hasLongNames) {
            this.writeShort(width1);
        }
        // Pads with 0x40 or truncates to the width, using the connection's ccsid500 converter. A
        // null name becomes pure padding.
        this.writePaddedString(drdaStatement.rdbName, this.context.ccsid500Converter, width1, (byte) 0x40);
        if (hasLongNames) {
            this.writeShort(width2);
        }
        this.writePaddedString(drdaStatement.collectionId, this.context.ccsid500Converter, width2, (byte) 0x40);
        if (hasLongNames) {
            this.writeShort(width3);
        }
        this.writePaddedString(drdaStatement.packageId, this.context.ccsid500Converter, width3, (byte) 0x40);
        
        this.writeBytes(drdaStatement.consistencyToken);        // Package consistency token.
        // Written as stored; unlike writeStatementParams, no section is allocated here.
        this.writeShort(drdaStatement.sectionNumber);           // Section number.
        
        finishObject(chainsizePosition);
    }
    
    public final void writeAccessParams(DrdaStatement ddnStatement) throws DataException
    {
        // Same names and consistency token as writeStatementParams but under code point 8466, with
        // no section number.
        int chainsizePosition = beginObject((short) 8466);
        if (! ddnStatement.namesEncoded)
            ddnStatement.encodeNames(context, this);
        writeBytes(ddnStatement.rdbNameBytes);
        writeBytes(ddnStatement.collectionIdBytes);
        writeBytes(ddnStatement.packageIdBytes);
        writeBytes(ddnStatement.consistencyToken);      // Package consistency token.
        finishObject(chainsizePosition);
    }
    
    public int writeByte(int v) throws DataException
    {
        // The checked writers grow the array and add to length, so they must only append at the
        // end of the data. Patching earlier bytes uses the NoCheck variants.
        if (position + 1 > buffer.length) {
            ensureCapacity(1);
        }
        buffer[position++] = (byte) v;
        length++;
        return 1;
    }
    
    /**
     * Touches neither capacity nor length, so the target bytes must already lie inside the array
     * and the valid data.
     */
    public int writeByteNoCheck(int v) throws DataException
    {
        buffer[position++] = (byte) v;
        return 1;
    }
    
    public int writeShortNoCheck(int v) throws DataException
    {
        buffer[position++] = (byte) (v >>> 8);
        buffer[position++] = (byte) v;
        return 2;
    }
    
    /**
     * Big-endian, high byte first: 8451 is written as 0x21, 0x03.
     */
    public int writeShort(int v) throws DataException
    {
        if (position + 2 > buffer.length) {
            ensureCapacity(2);
        }
        buffer[position++] = (byte) (v >>> 8);
        buffer[position++] = (byte) v;
        length += 2;
        return 2;
    }
    
    /**
     * Low byte first, the reverse of writeShort.
     */
    public int writeShortLittleEndian(int v) throws DataException
    {
        if (position + 2 > buffer.length) {
            ensureCapacity(2);
        }
        buffer[position++] = (byte) v;
        buffer[position++] = (byte) (v >>> 8);
        length += 2;
        return 2;
    }

    public int writeInt(int v) throws DataException
    {
        if (position + 4 > buffer.length) {
            ensureCapacity(4);
        }
        buffer[position++] = (byte) (v >>> 24);
        buffer[position++] = (byte) (v >>> 16);
        buffer[position++] = (byte) (v >>> 8);
        buffer[position++] = (byte) v;
        length += 4;
        return 4;
    }
    
    public int writeIntNoCheck(int v) throws DataException
    {
        buffer[position++] = (byte) (v >>> 24);
        buffer[position++] = (byte) (v >>> 16);
        buffer[position++] = (byte) (v >>> 8);
        buffer[position++] = (byte) v;
        return 4;
    }
    
    public int writeIntLittleEndian(int v) throws DataException
    {
        if (position + 4 > buffer.length) {
            ensureCapacity(4);
        }
        buffer[position++] = (byte) v;
        buffer[position++] = (byte) (v >>> 8);
        buffer[position++] = (byte) (v >>> 16);
        buffer[position++] = (byte) (v >>> 24);
        length += 4;
        return 4;
    }
    
    public int writeFloat(float value) throws DataException
    {
        // Sends the IEEE 754 bit pattern through writeInt, high byte first.
        writeInt(Float.floatToIntBits(value));
        return 4;
    }
    
    public int writeLong(long value) throws DataException
    {
        if (position + 8 > buffer.length) {
            ensureCapacity(8);
        }
        buffer[position++] = (byte) (value >>> 56);
        buffer[position++] = (byte) (value >>> 48);
        buffer[position++] = (byte) (value >>> 40);
        buffer[position++] = (byte) (value >>> 32);
        buffer[position++] = (byte) (value >>> 24);
        buffer[position++] = (byte) (value >>> 16);
        buffer[position++] = (byte) (value >>> 8);
        buffer[position++] = (byte) value;
        length += 8;
        return 8;
    }
    
    public int writeLongLittleEndian(long value) throws DataException
    {
        if (position + 8 > buffer.length) {
            ensureCapacity(8);
        }
        buffer[position++] = (byte) value;
        buffer[position++] = (byte) (value >>> 8);
        buffer[position++] = (byte) (value >>> 16);
        buffer[position++] = (byte) (value >>> 24);
        buffer[position++] = (byte) (value >>> 32);
        buffer[position++] = (byte) (value >>> 40);
        buffer[position++] = (byte) (value >>> 48);
        buffer[position++] = (byte) (value >>> 56);
        length += 8;
        return 8;
    }
    
    public int writeDouble(double value) throws DataException
    {
        // Sends the IEEE 754 bit pattern through writeLong, high byte first.
        writeLong(Double.doubleToLongBits(value));
        return 8;
    }
    
    public int writeString(String s) throws DataException
    {
        // A null string writes nothing and returns 0. Otherwise the result is the number of
        // encoded bytes written.
        if (s == null)
            return 0;

        byte[] bytes = converter.toBytes(s, encodedLength);
        int       len    = encodedLength[0];
        writeRaw(bytes, 0, len);

        return len;
    }
    
    public int writeSensitiveString(String s) throws DataException
    {
        if (s == null)
            return 0;
        
        byte[] bytes = converter.toBytes(s, encodedLength);
        // When tracing is on, only a marker with the offset and byte count goes to the trace, not
        // the bytes themselves.
        if (context.traceEnabled) {
            TraceUtil.logOmitted(context.getSocket(), position, encodedLength[0], "(Sensitive Info Omitted Here)");
        }
        int len = encodedLength[0];
        writeRaw(bytes, 0, len);
        return len;
    }
    
    public int writeSensitiveChars(char[] chars) throws DataException
    {
        if (chars == null)
            return 0;
        
        // The character array's converted bytes are written in full, and their count is
        // bytes.length.
        byte[] bytes = converter.charsToBytes(chars, 0, chars.length);
        if (context.traceEnabled) {
            TraceUtil.logOmitted(context.getSocket(), position, bytes.length, "(Sensitive Info Omitted Here)");
        }
        int len = bytes.length;
        writeRaw(bytes, 0, len);
        return len;
    }
    
    public int writeShortLengthString(String s) throws DataException
    {
        if (s == null)
            return 0;

        byte[] bytes = converter.toBytes(s, encodedLength);
        int       len    = encodedLength[0];
        
        // Two-byte length prefix, then the bytes. A 5-byte encoding writes 7 bytes and returns 7.
        writeShort(len);
        writeRaw(bytes, 0, len);
        return len + 2;
    }
    
    public int writeIntLengthString(String s) throws DataException
    {
        if (s == null)
            return 0;
        
        byte[] bytes = converter.toBytes(s, encodedLength);
        int       len    = encodedLength[0];
        
        // Four-byte length prefix, so a 5-byte encoding returns 9.
        writeInt(len);
        writeRaw(bytes, 0, len);
        return len + 4;
    }
    
    public int writeBytes(byte[] value) throws DataException
    {
        if (value == null)
            return 0;
        writeRaw(value, 0, value.length);
        return value.length;
    }
    
    public int writeBytesRange(byte[] value, int start, int length) throws DataException
    {
        // A null array, or a length of zero or less, writes nothing.
        if ((value == null) || (length <= 0))
            return 0;
        writeRaw(value, start, length);
        return length;
    }
    
    public int writePadding(byte pad, int amount) throws DataException
    {
        // Only the part of scratch that will be used is filled. Then 20000 bytes of padding go out
        // as 16384 and 3616.
        int writeCount, writeAmount = (amount > scratch.length) ? scratch.length : amount;
        for (int i = 0; i < writeAmount; i++) {
            scratch[i] = pad;
        }
        for (int remaining = amount; remaining > 0; remaining -= writeCount) {
            writeCount   = (remaining < scratch.length) ? remaining : scratch.length;
            writeRaw(scratch, 0, writeCount);
        }
        return amount;
    }
    
    //--------------------------------------
    // Non-DRDA-specific buffer methods.
    //--------------------------------------
    
    public int writeEncodedString(String value, CharsetConverter enc) throws DataException
    {
        if (value == null) {
            return 0;
        }
        // Reserves the worst case, characters times the converter's maximum bytes per character,
        // because the encoder writes straight into the array at the cursor. For example, 10
        // characters at 3 bytes each need 30.
        ensureCapacity(value.length() * enc.maxBytesPerChar());
        int count = enc.encode(value, this.buffer, this.position);
        this.position += count;
        if (this.position > this.length) {
            this.length = this.position;
        }
        return count;
    }
    
    /**
     * Writes length into the two-byte length that precedes the length bytes just written.
     */
    public void putLength(int length) throws DataException
    {
        int save = this.position;
        // The two bytes just before the data must have been reserved earlier. For example, with
        // the cursor at 50 and a length of 10, the short goes at offset 38.
        this.position = save - length - 2;
        writeShortNoCheck(length);
        this.position = save;
    }

    public int writeEncodedChars(char[] value, int offset, int len, CharsetConverter enc) throws DataException
    {
        // A null array or zero characters write nothing. Otherwise the worst-case room is reserved
        // before encoding in place.
        if ((value == null) || (len == 0)) {
            return 0;
        }
        ensureCapacity(len * enc.maxBytesPerChar());
        int byteLength = enc.encode(value, offset, len, this.buffer, this.position);
        this.position += byteLength;
        if (this.position > this.length) {
            this.length = this.position;
        }
        
        return byteLength;
    }
    
    public int writeShortLengthStringWith(String value, CharsetConverter enc) throws DataException
    {
        if (value == null) {
            return 0;
        }
        // The given converter is used for this one write, and the previous one is put back
        // afterwards.
        CharsetConverter currentEnc = getConverter();
        setConverter(enc);
        int length = writeShortLengthString(value);
        setConverter(currentEnc);
        return length;
    }
    
    
    public int writeIntLengthStringWith(String value, CharsetConverter enc) throws DataException
    {
        if (value == null) {
            return 0;
        }
        CharsetConverter currentEnc = getConverter();
        setConverter(enc);
        int length = writeIntLengthString(value);
        setConverter(currentEnc);
        return length;
    }
    

    /**
     * Always writes exactly fullLength bytes when value is null or encodes to at least fullLength
     * bytes. With fullLength 18, a 5-byte encoding is followed by 13 pad bytes, and a 25-byte one
     * is cut to 18.
     */
    public void writePaddedString(String value, CharsetConverter enc, int fullLength, byte pad) throws DataException
    {
        CharsetConverter currentEnc = getConverter();
        setConverter(enc);
        if (value == null) {
            writePadding(pad, fullLength);
        }
        else
        { 
            byte[] tempBytes = converter.toBytes(value, encodedLength);
            int length = encodedLength[0];
            if (length < fullLength) {
                writeRaw(tempBytes, 0, length);
                writePadding(pad, (fullLength - length));
            }
            else if (length == fullLength) {
                writeRaw(tempBytes, 0, length);
            }
            else { // Data is too long; truncate it.
                writeRaw(tempBytes, 0, fullLength);
            }
        }
        setConverter(currentEnc);
    }

    /**
     * Same pad-or-truncate rule, but it fills the caller's array and leaves the buffer, cursor and
     * current converter unchanged.
     */
    public void fillPaddedString(String value, byte[] b, CharsetConverter enc, byte pad) throws DataException
    {
        if (value == null) {
            for (int i = 0; i < b.length; i += 1) {
                b[i] = pad;
            }
        }
        else
        {
            byte[] tempBytes = enc.toBytes(value, encodedLength);
            int len   = encodedLength[0];
            
            if (len < b.length) {
                System.arraycopy(tempBytes, 0, b, 0, len);
                for (int i = len; i < b.length; i += 1) {
                    b[i] = pad;
                }
            }
            else if (len == b.length) {
                System.arraycopy(tempBytes, 0, b, 0, len);
            }
            else { // Data is too long; truncate it.
                System.arraycopy(tempBytes, 0, b, 0, b.length);
            }
        }
    }
    
    
    public CharsetConverter getConverter()
    {
        return converter;
    }
    
    //--------------------------------------------------------------------------------
    // Buffer management.
    //--------------------------------------------------------------------------------
    
    private final void insertZeros(int position, int amount)
    {
        // Moves the bytes from the given offset up to length upward by amount, starting from the
        // top so nothing is overwritten. It then zeroes the gap and adds amount to length, while
        // the cursor stays where it was.
        if ((this.length + amount) > buffer.length) {
            ensureCapacity(length - this.position + amount);
        }
        
        // Copy (shift) the data to original position plus amount bytes to skip/add.
        for (int i = length - 1; i >= position; i -= 1) {
            buffer[i + amount] = buffer[i];
        }
        // Now, add zeros between previous data pointed to by position and next piece of data inserted.
        for (int i = 0; i < amount; i += 1) {
            buffer[position + i] = 0;
        }
        length += amount;
    }

    public void ensureCapacity(int amount)
    {
        int oldBufferLength = (buffer == null) ? 0 : buffer.length;

        // Room is measured from the cursor, not from length.
        if ((position + amount) <= oldBufferLength) {
            return;
        }
        // The array grows by amount rounded up to a multiple of growSize, which then doubles. With
        // 4096 bytes, growSize 4096, cursor 4000 and amount 200, the new size is 8192 and growSize
        // becomes 8192.
        int newSize  = (oldBufferLength + ((amount / growSize) * growSize) + ((amount % growSize) == 0 ? 0 : growSize));
        byte newB[]   = new byte[newSize]; 
        growSize <<= 1;
        if ((buffer != null) && (length != 0)) {
            // Only the valid bytes up to length are copied into the new array.
            System.arraycopy(buffer, 0, newB, 0, length);
        }
        buffer          = newB;
    }

    public void writeRaw(byte[] copyFrom, int start, int len) throws DataException
    {
        if (len <= 0) {
            return;
        }
        
        if ((position + len) > buffer.length) {
            ensureCapacity(len);
        }
        
        System.arraycopy(copyFrom, start, buffer, position, len);
        position += len;
        // length only rises when the cursor passes it, so overwriting bytes inside the data keeps
        // length unchanged.
        if (position > length) {
            length = position;
        }
    }
    
    //--------------------------------------------------------------------------------------------------------------------
    // High-level writing methods.
    //--------------------------------------------------------------------------------------------------------------------
    
    public void flush() throws DataException, SQLException
    {
        try {
            // The timeout is applied before the write only when the connection enables it.
            if ((((ConnectionBase)context.baseConnection).timeoutEnabled)) {
                context.baseConnection.applyTimeout();
            }
            outputStream.write(buffer, 0, length);
        } catch (InterruptedIOException ioe) {
            throw new SQLException("SOCKETTIMEOUT");
        }
        catch (IOException ie) {
            // Other I/O failures become DataException 1018. The cursor and length are cleared only
            // after a successful write.
            throw new DataException(1018, ie.getMessage());
        }
        position = 0;
        length   = 0;
    }
    
    /**
     * Sends the segments of a continued DSS built so far, so that a long value goes out chunk
     * by chunk; the next segment starts the buffer anew.
     */
    public void finishChunk() throws DataException, SQLException
    {
        flush();
    }

    /**
     * Sets the two static fields once, when the class is loaded.
     */
    static 
    {
        zeroChars = new char[] {'0','0','0','0','0','0','0','0','0','0','0','0'};
        defaultTimestamp = "x011-04-01-10:20:30.000000000000";
    }
   
}
