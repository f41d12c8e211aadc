/*
 * Holds a character-stream value and sends it over DRDA in one of two ways. The first is
 * convertStream, which transcodes the whole reader into transBuffer up front. The second is
 * readChars and writeBytes, which pull characters from the reader piece by piece. Once transBuffer
 * exists the reader is dropped, so readChars refuses to run, while getLength, getLong and
 * readBytes report or read the buffered bytes; before that those three return -1. setObject and
 * populate call clear before taking a new value, and finishConversion rewinds the reader when no
 * buffer was built, so the value can be sent again.
 */
package com.wm.jdbc.db2.data;

import com.wm.dd.db2util.ByteBufferStream;
import com.wm.dd.db2util.EncodingState;
import com.wm.dd.db2util.CharsetConverter;
import com.wm.dd.db2util.DataException;
import com.wm.dd.db2util.LobBuffer;
import com.wm.dd.jdbc.db2.DB2ImplConnection;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2.drda.DrdaConstants2;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStatement;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.DssBuffer;
import com.wm.jdbc.db2.drda.datatypes.DrdaDataType;
import com.wm.jdbc.db2base.BaseCharacterStreamData;
import com.wm.jdbc.db2base.BaseConnection;
import com.wm.jdbc.db2base.BaseData;
import com.wm.jdbc.db2base.ConnectionBase;

import java.io.IOException;
import java.sql.SQLException;

/**
 * Character stream value, transcoded on demand.
 */
public class DB2DataCharacterStreamReader extends BaseCharacterStreamData implements DB2Data2 {
    private static String revision = "$Revision: #5 $";
    protected CharsetConverter transcoder; // the transcoder used by this
    // implementation
    private long position = 0L;           // current character position in the reader
    /**
     * Stays -1 until convertStream runs, then holds the total number of characters read from the
     * reader.
     */
    private long charCount = -1L;          // count of characters written
    // to transBuffer
    private ByteBufferStream transBuffer = null; // buffer of transliterated data
    /**
     * Offset into charBuffer of the first character that writeBytes has read but not yet encoded.
     */
    private int charIndex = 0;
    /**
     * Number of characters in charBuffer, starting at charIndex, that writeBytes still has to
     * encode; 0 makes the next call read a new chunk.
     */
    private int charsRemaining = 0;
    /**
     * Shared by convertStream (8191 chars) and writeBytes (32767 chars); it is only ever grown,
     * never shrunk.
     */
    private char[] charBuffer        = DrdaConstants2.EMPTY_CHARS; 
    private byte[] byteBuffer        = DrdaConstants2.EMPTY_BYTES; 

    // err handler
    private DrdaConnection errorHandler;

    public DB2DataCharacterStreamReader (BaseConnection connection, CharsetConverter transcoder) {
	setConnection (connection);
	// The cast requires the connection's impl to be a DB2ImplConnection; its exception factory
	// wraps IOExceptions from reset.
	this.errorHandler = ((DB2ImplConnection) connection.impl).drdaConnection;
	this.transcoder = transcoder;
    }
    
    public void clear() {
	this.position = 0L;
	this.charsRemaining = 0;
	this.charIndex = 0;
	this.charCount = -1L;
	transBuffer = null;
    }
    
    public void finishConversion () throws SQLException {
	try {
		this.position = 0L;
		this.charsRemaining = 0;
		this.charIndex = 0;
		this.charCount = -1L;
		if (transBuffer == null) {
		    // Rewinding is only needed when the value is streamed; after convertStream the reader
		    // is null and transBuffer itself can be written again.
		    super.reader.reset();
		}
	} catch (IOException io) {
	    throw errorHandler.exceptionFactory.toSQLException(io);
	}
    }
    
    @Override
    public final void setObject(int jdbcType, Object arg) throws SQLException {
	clear();
	super.setObject(jdbcType, arg);
    }
    
    @Override
    public void populate(BaseData arg) throws SQLException {
	clear();
	super.populate(arg);
    }
    
    public void readRowData(DrdaRequest dr, DrdaStream ds, ColumnDescriptor member) throws SQLException, DataException {
	// Row data is never read into this holder; the exception returned by checkNotClosed is thrown
	// instead.
	throw member.dataType.checkNotClosed();
    }
    
    public void readParameterData(DrdaRequest dr, DrdaStream ds, ColumnDescriptor member) throws SQLException, DataException {
	throw member.dataType.checkNotClosed();
    }
    
    public final void writeParameterData(DrdaRequest dr, DssBuffer out, ColumnDescriptor member) throws SQLException, DataException {
	// the value itself is only written when the null indicator is false
	if (!DrdaDataType.writeBoolean(out, super.isNull)) {
	    // Streamable types are handed this object itself; other types need the fully transcoded
	    // bytes, built on first use.
	    if (member.dataType.isStreamable) {
		member.dataType.writeInto(dr, out, member, this);
	    } else {
		if (transBuffer != null) {
		    member.dataType.writeBufferStream(dr, out, member, transBuffer);
		} else {
		    // Transcodes with the column's converter, not the transcoder field.
		    convertStream(member.dataType.converter);
		    member.dataType.writeBufferStream(dr, out, member, transBuffer);
		}
	    }
	}
    }
    
    public final int getLength() throws SQLException {
	if(transBuffer == null) {
	    return -1;
	}
	return (int) transBuffer.size();

    }
    
    /**
     * Reads the reader to its end in 8191-char chunks, encodes each chunk and appends it to
     * transBuffer; this runs only once, and later calls return the cached size.
     */
    public final int convertStream(CharsetConverter converter) throws SQLException {
	if (transBuffer == null) { 
	    transBuffer = new ByteBufferStream();
	    // Read the data from the stream
	    int cnt;
	    int bufSize = 8191;
	    if(charBuffer.length < bufSize) {
		charBuffer = new char[bufSize];
	    }
	    // Sized for the worst case so a full chunk always fits, e.g. at 4 bytes per char: 8191 * 4
	    // = 32764 bytes.
	    int byteBufSize = bufSize * converter.maxBytesPerChar();
	    if(byteBuffer.length < byteBufSize) {
		byteBuffer = new byte[byteBufSize];		
	    }
	    int pos;
	    try {
		charCount = 0L;
		while ((cnt = super.reader.read(charBuffer, 0, bufSize)) != -1) {
		    charCount += cnt;
		    pos = converter.encode(charBuffer, 0, cnt, byteBuffer, 0);
		    transBuffer.write(byteBuffer, 0, pos);
		}
		// With the reader gone, isReusable becomes false and readChars is refused because
		// transBuffer is set.
		super.reader = null;
	    }
	    catch (Exception e) {
		throw ((ConnectionBase) connection.impl).exceptionFactory.toSQLException(e);
	    }
	}
	return (int) transBuffer.size();
    }
    
    public void setNull(boolean isNull) throws SQLException {
	if (!isNull) {
	    return;
	}
	// setNull(false) is ignored; only an attempt to make the value null is rejected.
	throw DrdaDataType.unsupportedConversion(getClass ().toString(), "null");
    }
    
    public final void setNullable(boolean isNullable) {
    }
    
    public final boolean isNull2() {
	return false;
    }
    
    public final void setLong(long i) {
    }
    
    /**
     * Byte size of the transcoded data, or -1 while the value is still an untranscoded stream.
     */
    public final long getLong() {
	if (transBuffer != null) {
	    return transBuffer.size();
	} else {
	    return -1L;
	}
    }
    
    public final byte[] getBytes() {
	return null;
    }
    
    public final void setBytes(byte[] bytes) {
    }
    
    public final void setDirty(boolean isDirty) {
    }
    
    public final void setByte(byte b) {
    }
    
    public final byte getByte() {
	return 0;	
    }
    
    public final ByteBufferStream getWrapper() {
	return transBuffer;
    }
    
    public final void setWrapper(ByteBufferStream b) {
    }
    
    public final LobBuffer getLobLocator() throws SQLException {
	throw DrdaDataType.internalError("getCharBuffer is not supported on DB2DataCharacterStreamReader");
    }
    
    public final void setLobLocator(LobBuffer lobLocator) throws SQLException {
	throw DrdaDataType.internalError("setCharBuffer is not supported on DB2DataCharacterStreamReader");
    }

    public final void setConverter(CharsetConverter converter) {
	transcoder = converter;
    }

    public final CharsetConverter getConverter() {
	return transcoder;
    }

    public DB2Data2 copy() {
	return new DB2DataCharacterStreamReader (connection, transcoder);
    }

    public void writeTo(DrdaRequest dr, DssBuffer out, ColumnDescriptor member,
	    short requestType, int cpntdta) throws SQLException,
	    DataException {
	member.dataType.writeLobValue(dr, out, member, this, requestType, cpntdta);
    }
    
    /**
     * Reads by byte offset from the transcoded buffer; returns -1 when convertStream has not run.
     */
    public final int readBytes(long position, byte[] buffer, int bufPos, int length) throws DataException, SQLException {
	if (transBuffer != null) {
	    return transBuffer.read(position, buffer, bufPos, length);
	} else {
	    return -1;
	}
    }
    
    public final int readChars(long position, char[] buffer, int bufPos, int length) throws DataException, SQLException {
	try {
	    int result;
	    if (transBuffer != null) {
		throw DrdaDataType.internalError("readChars not supported on instances that have already been transliterated.");
	    }
	    // mark the start so that an earlier position can be reached again by reset
	    if (this.position == 0L && super.reader.markSupported()) {
		super.reader.mark(Integer.MAX_VALUE);
	    }
	    // Example: at position 100, a request for 150 skips 50 characters, while a request for 40
	    // resets to 0 and skips 40.
	    if (this.position < position) {
		super.reader.skip(position - this.position);            
	    }
	    else if (this.position != position) {
		super.reader.reset();
		super.reader.skip(position);
	    }
	    result = super.reader.read(buffer, bufPos, length);
	    if (result == -1) {
		return -1;
	    }
	    // position now points at the character after the last one returned, so a sequential caller
	    // causes no skipping.
	    this.position = position + result;
	    return result;
	} catch (IOException ioe) {
	    throw ((ConnectionBase) connection.impl).exceptionFactory.toSQLException(ioe);
	}
    }
    
    public final boolean isReusable() {
	// A value can be sent again only while a reader exists that supports mark and reset.
	return super.reader != null && super.reader.markSupported();
    }
    
    @Override
    public final boolean matchesType(int jdbcType) {
	return jdbcType == super.jdbcType || jdbcType == 18;
    }

    public void setDrdaSource(DrdaStatement dstmt) throws SQLException {
    }

    /**
     * Encodes buffered characters into buf between pos and lim through the EncodingState and
     * returns the bytes written, keeping leftover characters for the next call. When
     * canWriteDataOnly is true, it restarts from the beginning of the reader and drops any
     * leftovers.
     */
    public int writeBytes (EncodingState ds,
	    byte[] buf, int pos, int lim, boolean canWriteDataOnly) throws DataException, SQLException {
	int result;
	if (canWriteDataOnly) {
	    if (charBuffer.length < 32767) {
		charBuffer = new char[32767];
	    }
	    if (position != 0L) {
		try {
		    super.reader.reset();
		    position = 0L;
		} catch (IOException io) {
		    throw errorHandler.exceptionFactory.toSQLException(io);
		}
	    }
	    charsRemaining = 0;
	}
	if (charsRemaining == 0) {
	    charIndex = 0;
	    // position advances by the number of characters read, not by how many get encoded; the
	    // unencoded rest stays in charBuffer.
	    charsRemaining = readChars(position, charBuffer, charIndex, 32767);
	    if (charsRemaining == -1) {
		// At end of input the state gets a final call with no characters and the last flag set,
		// and -1 tells the caller the stream is finished.
		ds.encode (null, 0, 0, null, 0, 0, true);
		return -1;
	    }
	}
	result = ds.encode (charBuffer, charIndex, charsRemaining , buf, pos, lim, false);
	int charsUsed = ds.getCharsConsumed(); // number of chars used
	// Example: 32767 chars read and 1000 consumed leaves charsRemaining at 31767 and charIndex at
	// 1000, so the next call encodes from there without reading.
	charsRemaining -= charsUsed;
	charIndex += charsUsed;
	return result; // the number of bytes used
    }
}
