package com.wm.jdbc.db2.data;

import com.wm.dd.jdbc.db2.DB2ImplConnection;
import com.wm.jdbc.db2base.BaseConnection;
import com.wm.jdbc.db2base.ConnectionBase;
import com.wm.jdbc.db2base.BaseData;
import com.wm.jdbc.db2base.StreamData;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2.drda.DrdaConstants2;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DssBuffer;
import com.wm.jdbc.db2.drda.datatypes.DrdaDataType;
import com.wm.dd.db2util.ByteBufferStream;
import com.wm.dd.db2util.CharsetConverter;
import com.wm.dd.db2util.DataException;

import java.sql.SQLException;

/**
 * A cache to store data for streamable types.
 *
 */
public class Ucs2StreamData extends StreamData implements DB2Data
{

    private static String revision = "$Revision: #1 $";
    private ByteBufferStream byteBuffer = null;
    private DrdaConnection drdaState;
    private byte[] byteBuf = DrdaConstants2.EMPTY_BYTES;
    private char[] charBuf = DrdaConstants2.EMPTY_CHARS;
    private int totalChars;
    private CharsetConverter converter;

    /**
     * Create an instance of this class
     *
     */
    public Ucs2StreamData( BaseConnection conn) {

        setConnection( conn);

        DB2ImplConnection ic = (DB2ImplConnection) conn.impl;
	drdaState = ic.drdaConnection;

    }

    /**
     * Reset the state of this class for the next use.
     *
     */
    public void resetState()
    {
	// -1 marks the character count as unknown. Clearing byteBuffer and converter forces the next
	// convertStream to read the stream again.
	totalChars = -1;
	byteBuffer = null;
	converter = null;
    }
    
    /**
     * Rewind the stream if it was not buffered; otherwise convert the buffered
     * data back to a UTF-16 stream when a non-ASCII converter was used.
     *
     */
    public void finishConversion() throws SQLException 
    {
	// Without a conversion buffer the stream is rewound for another read. With a non-ASCII
	// converter, the buffered bytes are decoded back into a UTF-16 stream. With the ASCII
	// converter the buffer is kept as is.
	try {
	    if ( byteBuffer == null )
	      {
		stream.reset();
	      } 
	    else if (  (converter != null) &&  (converter != drdaState.passThroughConverter) )
	      {
		ByteBufferStream newByteBuffer = new ByteBufferStream();
		
		int totalBytesToBeRead = (int)byteBuffer.length();

                // Both buffers are sized to the byte count, so a converter must yield at most one
                // char per byte.
                if (charBuf.length < totalBytesToBeRead) charBuf = new char[ totalBytesToBeRead];
                if (byteBuf.length < totalBytesToBeRead) byteBuf = new byte[ totalBytesToBeRead];
			
		long currWriteIndexWithinByteBuffer = 0 ;
                int byteBufferReadSize = byteBuffer.read( 0, byteBuf, 0, totalBytesToBeRead);
                int charsRead = converter.decodeInto( byteBuf, 0, byteBufferReadSize, charBuf, 0);

		for ( int i = 0 ; i < charsRead ; i ++ )
		  {
                      // High byte first gives big-endian UTF-16, the same order convertStream
                      // reads.
                      newByteBuffer.write(currWriteIndexWithinByteBuffer++, (byte) (charBuf[i] >>>  8)) ;
                      newByteBuffer.write(currWriteIndexWithinByteBuffer++, (byte) (charBuf[i] & 0xFF)) ;
		  }
		
		// resetState clears byteBuffer, so the next finishConversion rewinds this new stream and
		// getLength returns -1.
		stream = new java.io.ByteArrayInputStream(newByteBuffer.toByteArray());
		
		resetState();
	      }
	}
	catch (Exception ex)
	  {
              throw drdaState.exceptionFactory.toSQLException(ex);
	  }
    }

    // --------------------------------------------------------------------------------
    
    /**
     * Populate a column with a specific streamable type object.
     *
     */
    @Override
    public final void setObject( int sqlType, Object value) throws SQLException
    {
	// Stale conversion state from the previous value must not survive a new value.
	resetState();
	super.setObject( sqlType, value );
    }

    /**
     * Populate a column with an streamable type object.
     *
     */
    @Override
    public void populate( BaseData other) throws SQLException
    {
	resetState();
	super.populate( other );
    }

    /**
     * Get a value from a ResultSet which was read from a remote location (the server) and
     * read the value from a DRDA stream.
     * 
     */
    public void readRowData( DrdaRequest message, DrdaStream stream, ColumnDescriptor metaData) throws SQLException, DataException
    {
	throw DrdaDataType.internalError( "readRowData not yet implemented on DB2DataUCS2InputStream" );
    }
    
    /**
     * Get a value from a parameter set which is about to be set remotely (the server) and
     * read the value from a DRDA stream.
     * 
     */
    public void readParameterData( DrdaRequest message, DrdaStream stream, ColumnDescriptor metaData) throws SQLException, DataException
    {
	throw DrdaDataType.internalError( "readParameterData not yet implemented on DB2DataUCS2InputStream" );
    }
    
    /**
     * Write a parameter to be set remotely.
     *
     */
    public final void writeParameterData( DrdaRequest message, DssBuffer buffer, ColumnDescriptor metaData) throws SQLException, DataException
    {
	if (! DrdaDataType.writeBoolean( buffer, isNull) )
	    throw DrdaDataType.internalError( "writeParameterData not yet implemented on DB2DataUCS2InputStream" );

    }	

    /**
     * Returns the length in bytes of the converted buffer, or -1 if the
     * stream has not been converted yet.
     *
     */
    public final int getLength() throws SQLException 
    { 
        if ( byteBuffer == null ) return -1;
        else return (int)byteBuffer.length(); 
    }

    /**
     * Convert the UTF-16 stream with the given converter into a buffer and
     * return the converted length in bytes.
     *
     */
    public final int convertStream( CharsetConverter targetConverter) throws SQLException
    {
	// Conversion happens once: the source stream is consumed and set to null, and later calls
	// return the cached length.
	if ( byteBuffer == null )
	  {
	    try
	      {
                  converter = targetConverter;
		  byteBuffer = new ByteBufferStream();
		  
		  // The UCS-2 converter needs no conversion, so the bytes are copied straight into the
		  // buffer.
		  if (targetConverter != drdaState.clientConverter)
		    {
                        // Chunks hold 8191 chars; 32764 = 4 * 8191 bytes leaves room for up to
                        // four output bytes per char.
                        if (charBuf.length < 8191) charBuf = new char[ 8191];
                        if (byteBuf.length < 32764) byteBuf = new byte[ 32764];

                        long currWriteIndex = 0 ;
                        
			boolean reachedEOF = false ;
			do
			  {
			    int counter = 0 ;
                            int mostSignificantByte, leastSignificantByte;

                            fillCharBufLoop:
			    while ( counter < 8191 )
			      {
				// Each char is built from two reads, high byte first. End of stream is only
				// checked on the first byte of a pair.
				mostSignificantByte = stream.read();
				if ( mostSignificantByte == -1 )
				  {
				    reachedEOF = true;
				    break fillCharBufLoop ;
				  }
				leastSignificantByte = stream.read() ;

                                charBuf[ counter++] = (char) ((mostSignificantByte << 8) | leastSignificantByte);
			      }

                            totalChars += counter;
                            // counter is reused to hold the number of converted bytes for this
                            // chunk.
                            counter = targetConverter.encode( charBuf, 0, counter, byteBuf, 0);

                            // Each chunk is appended at currWriteIndex, so chunks stay in order.
                            byteBuffer.write( currWriteIndex, byteBuf, 0, counter);
                            currWriteIndex += counter;
			  }
			while ( reachedEOF == false ) ;
				
			stream = null ;
		      }
		  else
		     {
                         byteBuffer.load( 0, stream);

                         stream = null ;
			 // Two bytes per UCS-2 char; for example, 200 bytes gives 100 chars.
			 totalChars = ((int)byteBuffer.length()) >>  1 ;
		     }
		 
		return (int)byteBuffer.length();
	      }
	     catch ( Exception ex )
	       {
                   ConnectionBase ic = (ConnectionBase) connection.impl;
                   throw  ic.exceptionFactory.toSQLException(ex);
	       }
	  }
	else
           return (int)byteBuffer.length() ;
    }

    /**
     * Used to determine if a data can be reused: only when the stream supports marking.
     *
     */
    public final boolean isReusable() { return stream != null && stream.markSupported(); }

    /**
     *  Null the contents of a data; not supported for output.
     */
    public void setNull( boolean forOutput) throws SQLException 
    {
        if (forOutput) { throw DrdaDataType.unsupportedConversion("UCS2InputStream", "null" ); }
    }

    /**
     * Check whether a type code is accepted by this data.
     *
     */
    @Override
    public final boolean matchesType( int baseType)
    {
	// Accepts its own type code and 17.
	return (baseType == type) || (baseType == 17);
    }

}
