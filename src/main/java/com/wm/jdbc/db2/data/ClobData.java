/*
 * Holds one CLOB column or parameter value for a DB2 DRDA driver, in one of three forms chosen by
 * dataType: 1 for characters in memory, 2 for a LobBuffer, or 3 for a server locator that prepare
 * copies into a LobBuffer through the statement set by setDrdaSource. A Clob passed to setObject
 * replaces all three, and reads and writes then go straight to it. Getters, streams, checksums and
 * the DRDA write path all call prepare lazily before touching a locator-backed value. readChars
 * and writeBytes let the DRDA data types pull the value in chunks, and readCharsAt reads through
 * the locator while tracking the stream position.
 */
package com.wm.jdbc.db2.data;

import com.wm.dd.db2util.ByteBufferStream;
import com.wm.dd.db2util.CharsetConverter;
import com.wm.dd.db2util.EncodingState;
import com.wm.dd.db2util.DataException;
import com.wm.dd.db2util.LobBuffer;
import com.wm.dd.db2util.ReaderInputStream;
import com.wm.dd.jdbc.db2.CharacterLocator;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2.drda.DrdaConstants2;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStatement;
import com.wm.jdbc.db2.drda.DssBuffer;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.datatypes.DrdaDataType;
import com.wm.jdbc.db2base.BaseConnection;
import com.wm.jdbc.db2base.BaseData;
import com.wm.jdbc.db2base.BaseCodePage;
import com.wm.jdbc.db2base.BaseDataReader;
import com.wm.jdbc.db2base.BaseDataWriter;
import com.wm.jdbc.db2base.BaseInputStream;
import com.wm.jdbc.db2base.ClobAdapter;
import com.wm.jdbc.db2base.ConnectionBase;
import com.wm.jdbc.db2base.ExceptionFactory;
import com.wm.jdbc.db2.data.NullableDB2DataBinary;

import java.io.CharArrayReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Clob;
import java.sql.SQLException;
import java.util.zip.Checksum;

public class ClobData extends BaseData implements DB2Data2 {
    private static String revision = "$Revision: #6 $";

    /**
     * Length in characters; -1 after clear means unknown until prepare or a setter fills it in.
     */
    protected DrdaConnection connection;
    protected long length;
    protected byte dataType;
    protected DrdaStatement cursor;
    protected byte[] locator;
    private byte[] rawLocator;
    /**
     * 1-based position of the next character on the locator stream; readCharsAt advances it and
     * prepare resets it to 1.
     */
    protected long position = 1;
    protected char[] chars;
    protected char[] charBuffer;
    protected byte[] byteBuffer;
    protected LobBuffer lobBuffer;
    protected boolean modified = false;
    protected boolean updatable = true;
    protected CharsetConverter converter;
    protected CharacterLocator characterData;
    /**
     * Reused, grow-only buffer for getString and updateChecksum.
     */
    private char[] scratch = DrdaConstants2.EMPTY_CHARS;
    /**
     * Stays true until getObject hands out a CharacterLocator over this instance; copy relies on
     * it to decide whether this object can be reused.
     */
    protected boolean pristine = true;
    private Clob clob;
    /**
     * Characters already passed to the encoder by writeBytes across calls; isStart resets it.
     */
    private long readOffset;
    /**
     * One-element array so that LobBuffer.writeBytesTo can report how many characters it consumed.
     */
    private int[] readCount = new int[1];
    
    public ClobData(BaseConnection conn, DrdaConnection drdaConnection, CharsetConverter converter) {
        super.type = 68;
        connection = drdaConnection;
        this.converter = converter;
        setConnection(conn);
    }

    /**
     * Resets to an unknown, not updatable value; charBuffer and byteBuffer are kept so their
     * arrays can be reused.
     */
    public void clear() {
        length = -1;
        locator = null;
        position = 1;
        dataType = 0;
        chars = null;
        lobBuffer = null;
        modified = false;
        updatable = false;
        characterData = null;
        clob = null;
        pristine = true;
    }

    public void finishConversion() throws SQLException {
    }

    @Override
    public void setObject(int dataType, Object input) throws SQLException {
        // A null input goes to setNull, which throws when passed true.
        if (input == null) {
            setNull(true);
            return;
        }
        
        super.isNull = false;
        switch(dataType) {
        // Type 10 takes a String and holds its characters in memory.
        case 10:
            char[] ar = ((String) input).toCharArray();
            this.dataType = 1;
            setChars(ar, ar.length);
            break;
        case 20:
            // A CharacterLocator that already holds characters is copied in memory, otherwise its
            // raw value becomes the LobBuffer.
            if (input instanceof CharacterLocator) {
                CharacterLocator chLoc = (CharacterLocator) input;
                char[] chars = chLoc.getChars();
                if (chars != null) {
                    this.dataType = 1;
                    setChars(chars, (int)chLoc.getLength());
                } else {
                    this.dataType = 2;
                    setLobLocator(chLoc.getRawValue());
                }
                break;
            } else if (input instanceof Clob) {
                // clear() leaves length at -1 and updatable at false. Afterwards the data comes
                // only from clob.
                clear();
                this.clob = (Clob) input;
                break;
            }
            // else continue, fall through as if LobBuffer
        default:
            // Only a LobBuffer is accepted here, whether reached directly or by falling through
            // from type 20.
            if(! (input instanceof LobBuffer)) {
                throw new SQLException("It is a development-time error to call 'setData' on this BaseData object.", "HY000");
            }
            this.dataType = 2;
            setLobLocator((LobBuffer)input);
                break;
        }
    }

    @Override
    public void populate(BaseData fromData) throws SQLException {
        super.populate(fromData);
        if(super.isNull) {
            return;
        }
        // Only another CLOB value (type 68) can be copied from.
        if(fromData.getType() != 68) {
            throw new SQLException("It is a development-time error to call 'populate' on this BaseData object.", "HY000");
        }
        // chars, lobBuffer and clob are shared by reference, while the first 8 bytes of the
        // locator are copied into a new array.
        ClobData cd = (ClobData)fromData;
        this.dataType = cd.dataType;
        this.length = cd.length;
        this.chars = cd.chars;
        this.lobBuffer = cd.lobBuffer;
        this.clob = cd.clob;
        if(cd.locator == null) {
            this.locator = null;
        } else {
            this.locator = new byte[8];
            System.arraycopy(cd.locator, 0, this.locator, 0, 8);
        }
        this.modified = cd.modified;
        this.updatable = cd.updatable;
        this.cursor = cd.cursor;
        // Reset so that getObject builds a CharacterLocator bound to this instance rather than
        // reusing the source's.
        this.characterData = null;
    }

    @Override
    public void writeTo(BaseDataWriter output) throws SQLException {
        // Writes the null flag, a kind byte, the length and then the content; readFrom reads the
        // same fields in the same order.
        output.writeBoolean(super.isNull);
        if(super.isNull) {
            return;
        }
        // Only kinds 1 and 2 are written, so locator and Clob values are sent as streamed
        // characters and readFrom rebuilds them as a LobBuffer.
        if (dataType == 1) {
            output.writeByte((byte) 1);
        } else {
            output.writeByte((byte) 2);
        }
        output.writeLong(clob != null ? clob.length() : length);
        if (dataType == 1) {
            output.writeChars(chars, 0, (int)length);
        } else if (clob != null) {
            output.writeReader(clob.getCharacterStream());
        } else {
            // A locator value that has not been buffered yet is fetched first so newReader has
            // data to read.
            if (dataType == 3 && lobBuffer == null) {
                prepare();
            }
            output.writeReader(newReader());
        }
    }

    @Override
    public void readFrom(BaseDataReader input) throws SQLException {
        super.isNull = input.readBoolean();
        if(super.isNull) {
            characterData = null;
            chars = null;
            length = 0;
        } else {
            dataType = input.readByte();
            length = input.readLong();
            if (dataType == 1) {
                // The char array is reused when it is big enough; for example a 100-char array
                // serves a 40-char value, and the 40 is taken from length.
                if (chars == null || chars.length < length) {
                    chars = new char[(int)length];
                }
                input.readChars(chars, 0, (int)length);
            } else {
                try {
                    if (lobBuffer == null) {
                        lobBuffer = new LobBuffer();
                    } else {
                        lobBuffer.clear();
                    }
                    Reader reader = input.getReader();
                    long offset = 0;
                    // Copies the reader into the LobBuffer in chunks of up to 32767 characters,
                    // moving the write offset by each count, until the reader returns -1.
                    char[] buffer = ensureCharBuffer(32767);
                    int count;
                    while((count = reader.read(buffer, 0, 32767)) != -1)
                    {
                        lobBuffer.writeChars(offset, buffer, 0, count);
                        offset += count;
                    }
                } catch (Exception e) {
                    throw connection.exceptionFactory.toSQLException(e);
                }
            }
        }
        // The value now matches what was deserialized, so it is marked unchanged with no source.
        super.valueChanged = false;
        super.source = null;
    }

    @Override
    public boolean supportsStreaming() {
        return true;
    }

    @Override
    public InputStream getAsciiStream(int sLimit, BaseConnection conn, ExceptionFactory logger) throws SQLException {
    	if (super.isNull) return null;
    	if (dataType == 1) 
    		return new ReaderInputStream(new CharArrayReader(chars, 0, (int)length));
    	if (dataType == 3 && lobBuffer == null) prepare();
    	// Gives newReader a buffer, since its reader throws IOException when it captures a null
    	// LobBuffer.
    	if (lobBuffer == null) lobBuffer = new LobBuffer();
    	ReaderInputStream ris = new ReaderInputStream(clob != null ? clob.getCharacterStream() : newReader());
        BaseInputStream stream = new BaseInputStream(ris, -1, conn, logger);
        // A limit other than -1 caps how much of the stream can be read.
        if (sLimit != -1) stream.limit = sLimit;
        return stream;
    }

    // Returns a reader over the buffered LOB data, used for both the
    // character and the byte streams.
    private final Reader newReader() {
        // The reader keeps its own LobBuffer reference and offset, so several readers can read
        // independently and a later change to the field does not affect an open one; close drops
        // the reference, and any read after that throws.
        return new Reader() {
            LobBuffer lobBuffer;
            long offset;
            {
            	lobBuffer = ClobData.this.lobBuffer;
            	offset = 0;
            }
            @Override
            public int read(char[] cbuf, int off, int len) throws IOException {
            	if (lobBuffer == null)
            		throw new IOException(new DataException(1017).getMessage());
            	try {
            		// End of data is reported once the offset reaches the buffer length.
            		if (offset == lobBuffer.getLength()) 
            			return -1;
            		int count = lobBuffer.readChars(offset, cbuf, off, len);
            		offset += count;
            		return count;
            	} catch (DataException e) {
            		throw new IOException(e.getMessage());
            	}
            }
            
            @Override
            public void close() throws IOException {
            	lobBuffer = null;
            }
        };
    }


    @Override
    public InputStream getBinaryStream(int sLimit, BaseConnection conn, ExceptionFactory logger, boolean isLongData) throws SQLException {
        return getAsciiStream(sLimit, conn, logger);
    }

    @Override
    public String getString(int sLimit, ExceptionFactory logger) throws SQLException {
        if(super.isNull) {
            return null;
        }
		if (dataType == 3 && lobBuffer == null) prepare();
        long valueLength = clob != null ? clob.length() : length;
        // The length is capped at sLimit, for example a 5000-char value with sLimit 1000 returns
        // only 1000 characters.
        if(sLimit != -1 && valueLength > sLimit) {
            valueLength = sLimit;
        }
        if (valueLength == 0) {
            return "";
        }
        // A String cannot index this many characters, so error 6024 is raised instead.
        if (valueLength >= Integer.MAX_VALUE) {
            throw logger.createException(6024);
        }
        if (dataType == 1) {
            return new String(chars, 0, (int)valueLength);
        } else {
            if (clob != null) return clob.getSubString(1, (int)valueLength);
            try {
            	// scratch only grows, so a large value keeps its array for later calls.
            	if (scratch.length < valueLength) {
            		scratch = new char[(int)valueLength];
            	}
            	lobBuffer.readChars(0, scratch, 0, (int)valueLength);
            	return new String(scratch, 0, (int)valueLength);
            } catch (DataException e) {
                throw logger.toSQLException(e);
            }
        }
    }
    
    @Override
    public Object getObject() throws SQLException {
        if(super.isNull) {
            return null;
        }
        if (clob != null)
            return clob;
        // One CharacterLocator is created lazily and then cached, so repeated calls return the
        // same object.
        if (characterData == null) {
            characterData = new CharacterLocator(connection.baseConnection, this);
        }
        pristine = false;
        return characterData;
    }

    @Override
    public Clob getClob(BaseConnection conn, ExceptionFactory logger) throws SQLException {
    	if (super.isNull) return null;
    	if (clob != null) return clob;
    	// Makes sure characterData exists, which also clears pristine; each call wraps it in a new
    	// ClobAdapter.
    	if (characterData == null) getObject();
        return new ClobAdapter(characterData, conn, logger);
    }

    @Override
    public long updateChecksum(BaseCodePage data, Checksum checksum, long defaultVal) {
        if(super.isNull) {
            return defaultVal;
        }
        try {
        	// Buffered and locator values are encoded in 16383-char chunks, with a byte buffer
        	// sized for the worst-case bytes per character; readChars returns -1 at the end.
        	if (dataType != 1) {
            	if (scratch.length < 16383) {
            		scratch = new char[16383];
            	}
                byte[] buffer = new byte[16383*converter.maxBytesPerChar()];
                int count;
                long offset = 0;
                while ((count = readChars(offset, scratch, 0, 16383)) != -1) {
                	checksum.update(buffer, 0, converter.encode(scratch, 0, count, buffer, 0));
                    offset += count;
                }
        	} else {
        		// In-memory characters are encoded in one pass into a buffer of length times
        		// maxBytesPerChar bytes.
        		byte[] buffer = new byte[(int)(length*converter.maxBytesPerChar())];
            	checksum.update(buffer, 0, converter.encode(chars, 0, (int)length, buffer, 0));
        	}
        	// Any exception while reading or encoding falls through to return defaultVal.
        	return checksum.getValue();
        } catch (Exception e) {}
        return defaultVal;
    }
    
    public void readRowData(DrdaRequest drdaRequest, DrdaStream stream, ColumnDescriptor column) throws SQLException, DataException {
    	column.dataType.readInto(drdaRequest, stream, column, this);
    }

    public void readParameterData(DrdaRequest drdaRequest, DrdaStream stream, ColumnDescriptor column) throws SQLException, DataException {
    	column.dataType.readInto(drdaRequest, stream, column, this);
    }

    public final void writeParameterData(DrdaRequest drdaRequest, DssBuffer buffer, ColumnDescriptor column) throws SQLException, DataException {
        // When writeBoolean reports a null value, only the null indicator is written.
        if(DrdaDataType.writeBoolean(buffer, super.isNull)) {
            return;
        }
    	if (clob != null) {
    		// A user Clob is streamed through a character-stream wrapper that uses the same
    		// converter, rather than through this object's own buffers.
    		DB2DataCharacterStreamReader rData = new DB2DataCharacterStreamReader(getConnection(), converter);
    		rData.setObject(java.sql.Types.CLOB, clob.getCharacterStream());
    		column.dataType.writeInto(drdaRequest, buffer, column, rData);
    	} else 
    		column.dataType.writeInto(drdaRequest, buffer, column, this);
    }
    
    public DB2Data2 copy() {
    	// An untouched value can be cleared and handed back as its own copy, since no
    	// CharacterLocator refers to it.
    	if (pristine) {
    		this.clear();
    		return this;
    	}
    	// Otherwise a fresh instance keeps dataType and takes over byteBuffer, so the old holder
    	// cannot reuse that array afterwards.
    	ClobData rv = new ClobData(this.getConnection(), connection, converter);
    	rv.clear();
    	rv.dataType = dataType;
        rv.byteBuffer = this.byteBuffer;
        this.byteBuffer = null;
		return rv;
    }

    public final boolean isReusable() { return false; }
    
    /**
     * This interface's null flag is kept in modified, which prepare sets back to false.
     */
    public final void setNullable(boolean isNull) { modified = isNull; }

    public final boolean isNull2() { return modified; }

    public final void setLong(long length) { this.length = length; }
    
    public final long getLong() { 
    	// if mixed we need to return byte size, not char size.
    	if (length == -1 || !converter.isMixed()) return length;
    	// For example 10 characters with maxBytesPerChar 3 give 30 bytes; -1 is returned
    	// unchanged.
    	return length*converter.maxBytesPerChar();
    }
    
    public final char[] getChars() { return chars; }

    public final void setChars(char[] input, int length) {
        chars = input;
        this.length = length;
        // dataType is not changed here, so callers set it to 1 themselves, as setObject and
        // setString do.
        if (chars != null) lobBuffer = null;
    }
    
    public final char[] ensureCharBuffer(int length) {
    	if (charBuffer == null || charBuffer.length < length) charBuffer = new char[length];
    	return charBuffer;
    }
    
    public byte[] ensureByteBuffer(int length) {
    	if(byteBuffer == null || byteBuffer.length < length)
    		byteBuffer = new byte[length];
    	return byteBuffer;
    }

    public final LobBuffer getLobLocator() { return lobBuffer; }

    public final void setLobLocator(LobBuffer lb) {
        lobBuffer = lb;
        if (lobBuffer != null) {
            // The length is taken from the buffer and any in-memory characters are dropped, so
            // only one source stays active.
            length = lobBuffer.getLength();
            chars = null;
        }
    }

    public final byte[] getBytes() { return locator; }

    public final void setBytes(byte[] b) {
        // locator and rawLocator share one array; populate copies locator but not rawLocator.
        locator = b;
        rawLocator = b; 
    }

    public byte[] getRawLocator() {
        return rawLocator;
    }

    public final void setDirty(boolean dirty) {updatable = dirty;
    }

    public final boolean isUpdatable() { return updatable; }

    public final void setByte(byte fd) { dataType = fd; }

    public final byte getByte() { return dataType; }
    
    public final CharsetConverter getConverter() { return converter; }

    public final void setConverter(CharsetConverter converter) { this.converter = converter; }
    
    public final ByteBufferStream getWrapper() throws SQLException { return null; }
    
    public final void setWrapper(ByteBufferStream input) throws SQLException { 
        throw DrdaDataType.unsupportedConversion("CLOB", "buffer"); 
    }

    public final int getLength() throws SQLException 
    {
    	return (int)length;
    }

    /**
    *   Returns the length in bytes for the given converter, or -1 if the length is unknown.
    */
    public final int convertStream( CharsetConverter converter ) throws SQLException {
    	// Worst-case byte count, for example 10 characters with maxBytesPerChar 4 give 40, while
    	// an unknown length gives -1.
    	if (length != -1) {
    		return (int) (length * converter.maxBytesPerChar());
    	}
    	return (int) length;

    }
    
    public void setNull(boolean isNull) throws SQLException {
    	if (isNull) {
    		throw DrdaDataType.unsupportedConversion(this.getClass().toString(), "null"); 
    	}
    }

    public final int readBytes( long offset, byte[] buffer, int start, int length ) throws DataException, SQLException {
        throw DrdaDataType.unsupportedConversion("CLOB", "byte[]"); 
    }


    public final int readChars( long charOffset, char[] buffer, int start, int length ) throws DataException, SQLException
    {
		if (dataType == 1) {
			if (charOffset >= this.length)
				return -1;
			if (length == 0)
				return 0;
			// The request is clipped to what is left, for example length 10, charOffset 8 and a
			// request for 5 copy 2 characters.
			if (length > this.length - charOffset)
				length = (int) (this.length - charOffset);
			System.arraycopy(chars, (int)charOffset, buffer, start, length);
			return length;
		}
		// Any other kind reads from the LobBuffer, buffering a locator first; -1 is returned at
		// the end or when there is no buffer.
		if (dataType == 3 && lobBuffer == null) prepare();
		if (lobBuffer != null) {
			if (charOffset >= lobBuffer.getLength())
				return -1;
			return lobBuffer.readChars(charOffset, buffer, start, length);
		}
		return -1;
    }
 
   public int writeBytes( EncodingState out, byte[] buffer, int start, int length, boolean isStart ) throws DataException, SQLException
   {
	   if (isStart) readOffset = 0;
   	
	   if (dataType == 1) {
		   if (readOffset >= this.length) {
			   // Once every character has been consumed, output still held by the encoder is
			   // flushed into the buffer; only when nothing remains is the final encode call made
			   // with the end flag, followed by -1.
			   if (out.hasRemaining()) {
				   out.encode(null, 0, 0, buffer, start, length, false);
				   readOffset += out.getCharsConsumed();
				   return out.result();
			   }
			   out.encode(null, 0, 0, null, 0, 0, true);
			   return -1;
		   }
		   if (length == 0)
			   return 0;
		   // Passes all remaining characters; the encoder takes only as many as fit into length
		   // bytes, and readOffset moves by the count it reports.
		   out.encode(chars, (int)readOffset, (int)(this.length - readOffset), buffer, start, length, false);
		   readOffset += out.getCharsConsumed();
		   return out.result();
	   }

	   if (dataType == 3 && lobBuffer == null) prepare();

	   if (lobBuffer != null) {
		   // Reaching the end of the buffered LOB finishes the encoder and returns -1.
		   if (readOffset >= lobBuffer.getLength()) {
			   out.encode(null, 0, 0, null, 0, 0, true);
			   return -1;
		   }
		   // The LobBuffer encodes directly into the byte buffer and reports the characters it
		   // consumed in readCount[0].
		   lobBuffer.writeBytesTo(readOffset, buffer, start, length, out, readCount);
		   readOffset += readCount[0];
		   return out.result();
	   }
	   return -1;
    }

    public void writeTo(DrdaRequest drdaRequest, DssBuffer buffer, ColumnDescriptor desc, short writeOffset, int dssOffset) throws SQLException, DataException {
    	desc.dataType.writeLobValue(drdaRequest, buffer, desc, this, writeOffset, dssOffset);    
    }

	@Override
	public final void setString( String source ) throws SQLException
	{
		dataType = 1;
		int     length = source.length();
		char[]  buf = ensureCharBuffer( length );
		source.getChars( 0, length, buf, 0 );
		setChars( buf, length );
	}

	/**
	*	Determines whether this value accepts the specified type id.
	*/
	@Override
	public final boolean matchesType( int typeID )
	{
		// Accepts its own type 68 as well as type 20, the same type id that setObject handles for
		// CharacterLocator and Clob input.
		return ((typeID == super.type) || (typeID == 20));
	}
    
	/**
		Sets the statement used to read the LOB data through the locator.
	 */
    public void setDrdaSource( DrdaStatement source ) throws SQLException {
    	cursor = source;
    }

    /**
	*	Reads characters from the LOB through the locator.
	*
	*	@param	streamPosition	1-based character position to read from.
	*	@param	buffer	buffer to fill with data.
	*	@param	offset	place to start writing data.
	*	@param	length	number of characters to read.
	*
	*	@return	The number of characters read.
	*/
	public long readCharsAt( long streamPosition, char[] buffer, int offset, int length ) throws SQLException
	{
		try {
			// Moving backwards means rereading from the start; for example at position 5 a read at
			// 3 resets to 1 and skips 2.
			boolean reset = streamPosition < position;
			long skip;
			if (reset) {
				skip = streamPosition - 1;
				position = 1;
			}
			else
				skip = streamPosition - position;
			int bSize = length;
			// With a mixed converter the byte request is scaled, so 100 characters at 2 bytes each
			// ask for 200 bytes.
			if (converter.isMixed() && converter.maxBytesPerChar() > 1)
				bSize *= converter.maxBytesPerChar();
			if (skip != 0) {
				// Skips forward on the stream; for example at position 1 a read at 5 skips 4, and
				// the reset flag is then cleared because the advance already restarted the stream.
				cursor.advance(this, skip, reset );
				position += skip;
				reset = false;
			}
			// With no skip, the reset flag still tells readLob to start again from the beginning
			// when the read went backwards to position 1.
			cursor.readLob(locator, bSize, false, reset);
		} catch (DataException e) {
			throw ((ConnectionBase)connection.baseConnection).exceptionFactory.toSQLException(e);
		}
		int count = cursor.readLobChars(this, false, false, null, buffer, offset, length);
		// After the read, position points at the character following those just read.
		position += count;
		return count;
	}
    
	public void prepare() throws SQLException
	{
		// Without a locator there is nothing to fetch, and the current data is left unchanged.
		if (locator == null) return; 
		// This will buffer the locator. If the position has moved, we reset
		// it to force a start at the beginning.
		if (position > 1) {
			position = 1;
			try {
			if (lobBuffer != null)
				lobBuffer.clear();
			} catch (DataException e) {
				throw connection.exceptionFactory.toSQLException(e);
			}
		}
		// Fetches the whole LOB into the LobBuffer through the statement set by setDrdaSource, so
		// that must be set first.
		cursor.bufferLob(this, 0, false, false);
		// An unknown length is taken from the buffered data once it has been fetched.
		if (length == -1)
			length = lobBuffer.getLength();
		modified = false;
	}
}
