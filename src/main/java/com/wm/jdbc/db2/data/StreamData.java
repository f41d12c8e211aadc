package com.wm.jdbc.db2.data;

import com.wm.dd.jdbc.db2.DB2ImplConnection;
import com.wm.jdbc.db2base.BaseConnection;
import com.wm.jdbc.db2base.BaseData;
import com.wm.jdbc.db2base.BaseInputStream;
import com.wm.jdbc.db2base.BaseStreamData;
import com.wm.jdbc.db2base.ConnectionBase;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.DssBuffer;
import com.wm.jdbc.db2.drda.DrdaStatement;
import com.wm.jdbc.db2.drda.datatypes.DrdaDataType;
import com.wm.dd.db2util.ByteBufferStream;
import com.wm.dd.db2util.CharsetConverter;
import com.wm.dd.db2util.DataException;
import com.wm.dd.db2util.EncodingState;
import com.wm.dd.db2util.LobBuffer;

import java.io.IOException;
import java.sql.SQLException;

/**
 * This subclass of {@link BaseStreamData} implements extra
 * DB2 data table methods for stream-backed values.
 */
public class StreamData extends BaseStreamData implements DB2Data2
{
	private static String revision = "$Revision: #4 $";
	
	/**
	 * Offset just past the last byte read from the stream, as tracked by readBytes. It decides
	 * whether the next read skips forward or resets first. Zero means nothing has been read since
	 * clear or finishConversion.
	 */
	private long position = 0; 
	/**
	 * Non-null only after convertStream has copied the stream into memory. From then on the stream
	 * field is null and every read is served from this buffer.
	 */
	private ByteBufferStream buffer = null;
	private DrdaConnection drdaContext;
	
	/**
	 * Set up connection binding.
	 */
	public StreamData (BaseConnection connection)
	{
		setConnection (connection);
		// The connection's impl must be a DB2ImplConnection, or this cast throws
		// ClassCastException.
		drdaContext = ((DB2ImplConnection)connection.impl).drdaConnection;
	}	
	
	/**
	 * Clear internal state.  Called by {@link #populate} and
     * {@link #setObject} before changing the BaseData object's value.
	 */
	public void clear()
	{
		// The stream itself is left alone; only the read position and any copied buffer are
		// dropped.
		position = 0;
		buffer = null;
	}
	
	
	/**
	 * Resets internal state after a conversion.
	 * @see #writeParameterData
	 */
	public void finishConversion() throws SQLException
	{
		try
		{
			// A reused value must start its next read at offset 0 without skipping.
			position = 0;
			
			// Reset the stream so it can be reused, unless its contents
			// were already copied into the data buffer.
			if (buffer == null)
				stream.reset();
			return;
		}
		catch (IOException ioe)
		{
			throw drdaContext.exceptionFactory.toSQLException(ioe);
		}
	}


	/**
	 * This override to {@link BaseData#setObject}
	 * ensures that any contents are fully cleared before populating with new data.
	 */
	@Override
    public final void setObject (int columnType, Object value)
		throws SQLException
	{
		clear();
		super.setObject (columnType, value);
    }

    /**
     * This override to {@link BaseData#populate}
     * ensures that any contents are fully cleared before populating with new data.
     */
    @Override
    public final void populate  (BaseData from)
    	throws SQLException
    {
    	clear();
    	super.populate (from);
    }

	/**
	 * This should never be called.
	 * @throws SQLException Always.
	 */
	public void readRowData(DrdaRequest request, DrdaStream stream, ColumnDescriptor columnDescriptor)
		throws SQLException, DataException
	{
		throw columnDescriptor.dataType.checkNotClosed();
    }


    /**
     * This should never be called.
    * @throws SQLException Always.
     */
    public void readParameterData(DrdaRequest request, DrdaStream stream, ColumnDescriptor columnDescriptor)
    	throws SQLException, DataException
    {
		throw columnDescriptor.dataType.checkNotClosed();
    }
    
    
    /**
     * Send the data of this JDBC parameter to the DB2 server.
     * @param request Request object to write to.
     * @param columnDescriptor The column descriptor for the DB2 table column.
     */
	public final void writeParameterData(DrdaRequest request, DssBuffer buf, ColumnDescriptor columnDescriptor)
		throws SQLException, DataException
	{	
    	if (!DrdaDataType.writeBoolean(buf, isNull))
		{
			if (columnDescriptor.dataType.isStreamable)
				columnDescriptor.dataType.writeInto(request, buf, columnDescriptor, this);
			// Already been converted, send to database from our data buffer.
			else if (buffer != null)			
				columnDescriptor.dataType.writeBufferStream(request, buf, columnDescriptor, buffer);
			// Otherwise write the contents of the stream to a newly-created data buffer.
			else
			{
				// This can return without buffering when the stream reports its length and
				// supports mark. In that case buffer stays null and the stream is sent as is.
				convertStream (null);
				if (buffer == null)
					columnDescriptor.dataType.writeStream(request, buf, columnDescriptor, stream);
				else
					columnDescriptor.dataType.writeBufferStream(request, buf, columnDescriptor, buffer);
			}
		}
	}

	
	/**
	 * If the stream knows its length and supports marking, return that length;
	 * otherwise copy the stream into a data buffer and return the buffer's length.
	 * @param converter Unused.
	 */
	public final int convertStream (CharsetConverter converter)
		throws SQLException
    {
        if (buffer == null)
        {
        	if (stream instanceof BaseInputStream)
			{
				// A length of -1 means the stream does not know its length, which forces a copy
				// into the buffer.
				int length = (int)((BaseInputStream)stream).getLength();
				// Mark support is needed so finishConversion can reset the stream to be sent
				// again.
				if (length != -1 && stream.markSupported())
					return length;
			}
        	
	        buffer = new ByteBufferStream();
	        try
	        {
		        buffer.load(0, stream);
		        // Once copied, the stream is dropped so all later reads come from the buffer;
		        // isReusable then returns false.
		        stream = null;
    		}
    		catch (Exception e) 
    		{
				throw ((ConnectionBase) connection.impl).exceptionFactory.toSQLException(e);
		    }
        }
    	return (int) buffer.size();
    }
	
	
	/**
	 * Does this wrapper object have a valid data buffer?
	 * @return The length of the data buffer, otherwise -1. 
	 */
	public final int getLength()
		throws SQLException
    {
		if (buffer != null)
        	return (int) buffer.size();
		return -1;
    }
	
	
	/**
	 * Nullify or un-nullify this column entry.
	 * If nullifying, this operation is not supported.
	 */
	public void setNull(boolean isNull)
    		throws SQLException
	{
		if (isNull)
			throw DrdaDataType.unsupportedConversion(getClass().toString(), "null");
	}
	
	
	/**
	 * Unused.
	 */
	public final void setNullable (boolean isDirty)
	{
	}

	
	/**
	 * Unused.
	 */
	public final boolean isNull2 ()
	{
		return false;
	}
	
	
	/**
	 * Unused.
	 */
	public final void setLong (long l)
	{
	}


	/**
	 * Obtain the length of the data buffer, or of the stream if it knows its length.
	 * @return The length, or -1 if unknown. 
	 */
	public final long getLong()
    {
		if (buffer != null)
			return buffer.size();
		
		if (stream instanceof BaseInputStream)
		{
			long length = ((BaseInputStream)stream).getLength();
			return length;
		}
		
		return -1;
    }
	
	
	/**
	 * Unused.
	 */
	public final byte[] getToken()
    {
    	return null;
    }
	
	
	/**
	 * Unused.
	 */
	public final void setToken (byte[] bytes)
    {
    }
    
	
	public final  void setDirty(boolean isDirty)
	{
	}


	/**
	 * Unused.
	 */
	public final void setByte (byte b)
    {
    }
	
	
	/**
	 * Unused.
	 */
	public final byte getByte()
    {
    	return 0;
    }
	
	
	/**
	 * Returns the data buffer, if the stream has been converted into one.
	 */
	public final ByteBufferStream getWrapper ()
	{
		return buffer;
	}


	/**
	 * Unused.
	 */
	public final void setWrapper (ByteBufferStream wrapper)
    {
    }
    
    
    public final LobBuffer getLobLocator()
    {
    	return null;
    }

    
    public final void setLobLocator (LobBuffer locator)
    {
    }
	

    /**
     * Unused.
     */
	/**
	 * Bytes are sent as they are, whatever converter is given.
	 */
	public final void setConverter(CharsetConverter converter)
	{
	}

    public final CharsetConverter getConverter()
    {
    	return null;
    }
	
    
    
	/** Returns a new, empty instance bound to the same connection. */
	public DB2Data2 copy()
	{
		return new StreamData(connection);
	}
	
	
	/**
     * Stream the contents of this class to the given buffer.
	 * @param request Request object to write to.
	 * @param columnDescriptor The column descriptor for the DB2 table column.
     */
    public final void writeTo (DrdaRequest request, DssBuffer buffer, ColumnDescriptor columnDescriptor,
    	short uCPArg, int ccsidArgObj) 
   		throws SQLException, DataException
    {
    	columnDescriptor.dataType.writeLobValue(request, buffer, columnDescriptor, this, uCPArg, ccsidArgObj);
    }

	
	/**
	 * Read bytes into the given array, using the given offset and length.
	 * If converted, data is read from the data buffer; otherwise from the stream,
	 * which is skipped or reset to reach the requested position.
	 * @param sourcePosition Mark the beginning of the segment of enclosed data to be read.
	 * @param dest The destination array into which to write the enclosed data.
	 * @param destPosition The 0-based offset from the beginning of the destination to write to.
	 * @param length The length of enclosed data to read.
	 * @return Number of bytes read, or -1 at the end of the data.
	 */
	public final int readBytes (long sourcePosition, byte[] dest, int destPosition, int length)
		throws DataException, SQLException
	{
		try
		{
			if (buffer != null)
			{
				if (sourcePosition >= buffer.size())
					return -1;
				else
					return buffer.read (sourcePosition, dest, destPosition, length);
			}
			else
			{
                // The mark is placed only while nothing has been read, with the largest read
                // limit, so a later reset can return here after any amount of reading.
                if (position == 0 && stream.markSupported())
                	stream.mark(Integer.MAX_VALUE);
                
				// Moving forward skips only the gap. For example, with position 100 and
				// sourcePosition 300, 200 bytes are skipped.
				if (position < sourcePosition)
					stream.skip (sourcePosition - position);
				else if (position != sourcePosition)
				{
					// Moving backward relies on reset returning to the mark set when reading
					// began, then skips from there to sourcePosition.
					stream.reset();
					stream.skip (sourcePosition);
				}
                
				int read = stream.read (dest, destPosition, length);
				if (read == -1) return -1;
				// For example, reading 512 bytes at 1024 leaves position at 1536. At end of data
				// position is left unchanged.
				position = sourcePosition + read;
				return read;
			}
		}
		catch (IOException ioe)
		{
			throw ((ConnectionBase)connection.impl).exceptionFactory.toSQLException(ioe);
		}
	}
	
	
	/**
	 * Character reads are not supported; always returns -1.
	 */
	public final int readChars (long sourcePosition, char[] dest, int destPosition, int length)
		throws DataException, SQLException
	{
		// Nothing is read, so callers see end of data at once.
		return -1;
	}
	
	
	/**
	 * Stream data can be reused if the stream supports marking.
	 */
	public final boolean isReusable()
	{
		// False after convertStream, because the stream field has then been nulled.
		return stream != null && stream.markSupported();
	}


	/**
	 * Returns true if the given type matches the type of this object, or is type 14.
	 */
	@Override
	public final boolean matchesType (int t)
	{
		return (t == type) || (t == 14);
	}


    public void setDrdaSource(DrdaStatement warehouse) throws SQLException {
    }


    public int writeBytes(EncodingState request, byte[] source, int sourceOffset, int length, boolean b) throws DataException, SQLException {
        throw DrdaDataType.internalError("Method not implemented.");
    }
}
