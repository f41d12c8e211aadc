/*
 * Wraps an InputStream value and re-encodes its bytes for the wire. convertStream drains the
 * stream once into an in-memory ByteBufferStream. The bytes are copied unchanged when the
 * requested converter is the connection's ccsidSbcsConverter; otherwise each chunk is decoded with
 * that converter and encoded with the requested one. getLength then reports the buffered size.
 * finishConversion either rewinds the untouched source or rebuilds a stream in the default
 * encoding, and setObject and populate reset this state before a new value arrives.
 */
package com.wm.jdbc.db2.data;

import com.wm.dd.jdbc.db2.DB2ImplConnection;
import com.wm.jdbc.db2base.BaseConnection;
import com.wm.jdbc.db2base.BaseData;
import com.wm.jdbc.db2base.ConnectionBase;
import com.wm.jdbc.db2base.InputStreamData;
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

public class DB2DataUTF8InputStream extends InputStreamData
	implements DB2Data {
	
	private static String revision = "$Revision: #1 $";
	
	/**
	 * Converted bytes; null means convertStream has not yet run for the current value, and
	 * getLength then returns -1.
	 */
	private ByteBufferStream buffer = null;
	
	private DrdaConnection drdaConnection;
	
	/**
	 * Default byte buffer
	 */
	private byte[] byteBuffer = DrdaConstants2.EMPTY_BYTES;
	
	/**
	 * Default character buffer
	 */
	private char[] charBuffer = DrdaConstants2.EMPTY_CHARS;
	
	private int convertedLength;
	
	private CharsetConverter defaultConverter;
	/**
	 * Converter passed to the last convertStream call; finishConversion decodes the buffer with
	 * it.
	 */
	private CharsetConverter converter;
	
	public DB2DataUTF8InputStream(BaseConnection connection)
	{
		setConnection(connection);
		drdaConnection = ((DB2ImplConnection) connection.impl).drdaConnection;
		defaultConverter = drdaConnection.ccsidSbcsConverter;
	}
	
	/**
		Reset member variable stream state before (re)using object.
	*/
	public void clearState() 
	{
		convertedLength = -1;
		buffer = null;
		converter = null;
	}
	
	public void finishConversion() throws SQLException {
		try
		{
			if (buffer == null)
			{
				// When no conversion ran, the source stream is rewound so it can be read again;
				// isReusable reports whether that stream supports mark.
				super.stream.reset();
				return;
			}
			// Nothing is rebuilt when the local converter was used, so the converted buffer stays
			// in place.
			if (converter != null && converter != drdaConnection.localConverter)
			{
				//convert into buffer
				ByteBufferStream s = new ByteBufferStream();
				// Both scratch arrays grow to the buffered byte count. The bytes are decoded with
				// the recorded converter, re-encoded with the default one into a new stream, and
				// clearState then drops the converted copy.
				int length = (int)buffer.length();
				if (charBuffer.length < length)
					charBuffer = new char[length];
				if (byteBuffer.length < length)
					byteBuffer = new byte[length];
				int temp = buffer.read(0,byteBuffer,0,length);
				temp = converter.decodeInto(byteBuffer,0,temp,charBuffer,0);
				temp = defaultConverter.encode(charBuffer,0,temp,byteBuffer,0);
				s.write(0L,byteBuffer,0,temp);
				super.stream = s.getInputStream();
				clearState();
			}
		}
		catch (Exception e)
		{
			throw drdaConnection.exceptionFactory.toSQLException(e);
		}
	}

	@Override
	public final void setObject(int number, Object object)
		throws SQLException 
	{
		// Dropping the old converted buffer first stops convertStream from returning the previous
		// value's bytes as cached.
		clearState();
		super.setObject(number,object);
	}

	@Override
	public void populate(BaseData d) throws SQLException {
		clearState();
		super.populate(d);
	}

	//stream data
	public final int getLength() throws SQLException {
		if (buffer == null)
			return -1;
		return (int)buffer.length();
	}
	
	public final boolean isReusable() {
		return (super.stream != null && super.stream.markSupported());
	}

	//nullness
	public void setNull(boolean isNull)
		throws SQLException 
	{
		if (isNull)
		{
			throw DrdaDataType.unsupportedConversion("UTF8InputStream", "null");
		}
	}

	@Override
	public final boolean matchesType(int type)
	{
		return type==this.type || type==16;
	}
	public final int convertStream(CharsetConverter converter) throws SQLException
	{
		// A repeat call returns the cached size and does not touch the consumed source, even if a
		// different converter is passed.
		if (buffer != null) return (int)buffer.length(); //already been converted
		
		try
		{
			this.converter = converter;
			buffer = new ByteBufferStream();
			// With the default converter the bytes are copied as they are, and the source stream
			// is released.
			if (converter == defaultConverter)
			{
				buffer.load(0L,super.stream);
				super.stream = null;
				convertedLength = -1;
				return (int)buffer.length();
			}
			
			//allocate the byte buffer accordingly
			if (charBuffer.length < 8191)
				charBuffer = new char[8191];
			// The byte array must hold 8191 encoded characters, for example 24573 bytes when
			// maxBytesPerChar is 3; reads fill only its first 8191 bytes.
			int byteBufferSize = 8191 * converter.maxBytesPerChar(); 
			if (byteBuffer.length < byteBufferSize)
				byteBuffer = new byte[byteBufferSize];
				
			int sof = 0;
			long position = 0; //position is the next position to write into in the ByteBufferStream
			while (true)
			{
				int bytesRead = super.stream.read(byteBuffer,0,8191);
				
				if (bytesRead == -1)
				{
					super.stream = null;
					break; //EOF
				}
				
				//decode the bytes with the default converter
				int charlen = defaultConverter.decodeInto(byteBuffer,0,bytesRead,charBuffer,0);
				convertedLength += charlen;
			
				//now convert to desired encoding
				int byteCount = converter.encode(charBuffer,0,charlen,byteBuffer,0);

				buffer.write(position,byteBuffer,0,byteCount);
				position += byteCount;
			}

			return (int)buffer.length();
		}
		catch (Exception e)
		{
			// Failures of any kind, I/O errors from the source stream included, are rethrown as
			// SQLException through the connection's exception factory.
			throw ((ConnectionBase) connection.impl).exceptionFactory.toSQLException(e);
		}
	}

	public void readRowData(DrdaRequest stream2, DrdaStream stream,
		ColumnDescriptor cd) throws SQLException, DataException 
	{
		throw DrdaDataType.internalError("readRowData not yet implemented on DB2DataUTF8InputStream");
	}

	public void readParameterData(DrdaRequest stream2, DrdaStream stream,
		ColumnDescriptor cd) throws SQLException, DataException 
	{
		throw DrdaDataType.internalError("readParameterData not yet implemented on DB2DataUTF8InputStream");
	}

	public final void writeParameterData(DrdaRequest stream2,
		DssBuffer buffer, ColumnDescriptor cd) throws SQLException, DataException 
	{
		if (DrdaDataType.writeBoolean(buffer,this.isNull))
			return; //no more processing if it was set to null.
		
		throw DrdaDataType.internalError("writeParameterData not yet implemented on DB2DataUTF8InputStream");
	}
}
