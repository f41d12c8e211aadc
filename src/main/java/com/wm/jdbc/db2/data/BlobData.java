package com.wm.jdbc.db2.data;

import com.wm.dd.jdbc.db2.DB2ImplBlob;
import com.wm.jdbc.db2base.BaseBlob;
import com.wm.jdbc.db2base.BaseCodePage;
import com.wm.jdbc.db2base.BaseConnection;
import com.wm.jdbc.db2base.BaseData;
import com.wm.jdbc.db2base.BaseDataReader;
import com.wm.jdbc.db2base.BaseDataWriter;
import com.wm.jdbc.db2base.BaseInputStream;
import com.wm.jdbc.db2base.ConnectionBase;
import com.wm.jdbc.db2base.ExceptionFactory;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2.drda.DrdaConstants2;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStatement;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.DssBuffer;
import com.wm.jdbc.db2.drda.datatypes.DrdaDataType;
import com.wm.dd.db2util.ByteBufferStream;
import com.wm.dd.db2util.CharsetConverter;
import com.wm.dd.db2util.DataException;
import com.wm.dd.db2util.EncodingState;
import com.wm.dd.db2util.LobBuffer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.zip.Checksum;

/**
 * This subclass of {@link BaseData} implements extra
 * DB2 data table methods for the DB2 BLOB type.
 */
public class BlobData extends BaseData implements DB2Data2
{
	/** Source control revision. */
	private static String revision = "$Revision: #6 $";

	/** The drdaContext of this object. */
	protected DrdaConnection drdaContext;
	
	/** This LOB's storage kind: 1 materialized in a byte array, 2 held in a data buffer, 3 still on the server. */
	protected byte lobType;
	
	/** This LOB's length. */
	protected long length;
	
	/** The cursor that supplies the LOB data. */
	protected DrdaStatement cursor;
	
	/** This LOB's identification token with which we can refer to DB2 server-side objects. */
    protected byte[] token;
    /**
     * Set only by setToken. populate replaces token with a fresh 8-byte copy but leaves this field
     * as it was.
     */
    private byte[] tokenCopy;
	
	/** The current position used in {@link #readStream}. */
	protected long position = 1;
	
    /** If materialized, this is the single source of data. */
	protected byte[] data;
	
	/** Scratch byte array for internal use, re-allocated as necessary */
	protected byte[] scratch;

	/** The data buffer used when the data is not held in a byte array. */
	protected ByteBufferStream buffer;
	
	/** If true, then this blob object has been changed on the client. */
	protected boolean dirty = false;
	
	/** Writable flag of the locator. */
	protected boolean writable = true;
	
	/** The {@link DB2ImplBlob} handed out by {@link #getLocatorObject}, reused while this value is current. */
	protected DB2ImplBlob blobCache;
	
	/** If true, no object has yet been handed out from {@link #getLocatorObject}. */
	protected boolean fresh = true;
	
	/** If true, streams returned by {@link #getBinaryStream} are wrapped in a {@link BaseInputStream}. */
	protected boolean wrapStreams = true;

	
	/**
	 * Set only when setObject receives a Blob that is not a DB2ImplBlob. When set, it takes
	 * precedence in getLocatorObject and writeParameterData.
	 */
	private Blob blob; 

	
	
	/**
	 * Set up connection binding.
	 */
	public BlobData (BaseConnection connection, DrdaConnection context)
	{
		super.type = 67;
		drdaContext = context;
		setConnection (connection);
	}


	/**
	 * Clear internal state.  Called by {@link BaseData#populate} and
     * {@link BaseData#setObject}  before changing the BaseData object's value.
	 */
	public void clear()
	{
		// A length of -1 marks it as unknown; materialize fills it in from the buffer size.
		length = -1;
		token = null;
		// Read positions here are 1-based, matching readStream.
		position = 1;
		lobType = 0;
		data = null;
		dirty = false;
		writable = true;
		blobCache = null;
		blob = null;
		fresh = true;
		
		// The buffer is cleared rather than dropped. A DataException from clearing is ignored, so
		// clear() never fails.
		if (buffer != null)
			try { 
				buffer.clear(); 
			} catch (DataException de) {}
	}
	
	
	/**
	 * Does nothing for BLOBs.
	 */
	public void finishConversion() throws SQLException
	{
	}
	
	
	/**
	 * Blob-specific implementation: set the value from a byte array, a {@link DB2ImplBlob},
	 * a {@link Blob} or a {@link ByteBufferStream}.
	 */
	@Override
	public void setObject (int jdbcType, Object value)
		throws SQLException
	{
		if (value == null)
		{
			// setNull(true) always throws, so a null value is rejected here.
			setNull(true);
			return;
		}
		
		// This is cleared before the switch, so it stays false even when the default case throws.
		isNull = false;

		switch (jdbcType)
		{
			case 2:
			{
				byte[] bytes = (byte[]) value;
				lobType = 1;
				setLong(bytes.length);
				setData (bytes);
				break;
			}
			case 19:
			{
				if (value instanceof DB2ImplBlob)
				{
					DB2ImplBlob restoredLob = (DB2ImplBlob) value;
					// Cached client data makes the value materialized (type 1) and shares the
					// array. Without it, only type 2 and the length are recorded; data and buffer
					// are not set here.
					byte data[] = restoredLob.getCachedData();
					if (data != null)
					{
						// We have the LOB data cached on the client.
						lobType = 1;
						setLong(restoredLob.getCachedLength());
						setData (data);
						break;
					}
					lobType = 2;
					setLong(restoredLob.getLength());
					break;
				}
				if (value instanceof Blob)
				{
					// clear() resets lobType to 0 and length to -1. The Blob's content is read
					// only when the parameter is written.
					clear();
					blob = (Blob)value;
				}
				break;
			}
			default:
			{
				if (value instanceof ByteBufferStream)
				{
					// setWrapper takes the length from the buffer size and drops any byte array.
					lobType = 2;
					setWrapper((ByteBufferStream)value);
					break;
				}
		    	throw new SQLException ("It is a development-time error to call '"
		    		+ "setData" + "' on this BaseData object.", "HY000");
			}
		}
    }	
    
	/**
     * This override to {@link BaseData#populate} copies the LOB state of another BlobData.
	 */
    @Override
    public void populate  (BaseData from)
    	throws SQLException
    {
    	super.populate (from);
    	if (! isNull)
    	{
    		// The source must carry the same type this class sets in its constructor. Otherwise
    		// the cast below would fail.
    		if (from.getType() != 67)
			{
		    	throw new SQLException ("It is a development-time error to call '"
		    		+ "populate" + "' on this BaseData object.", "HY000");
			}
					
	    	BlobData fromBlobData = (BlobData)from;    	
	    	
			lobType = fromBlobData.lobType;
			length = fromBlobData.length;
	    	// The data array and buffer are shared, not copied. Clearing the buffer through either
	    	// object also empties it for the other.
	    	data = fromBlobData.data;
	    	buffer = fromBlobData.buffer;
	    	// The token array is copied rather than shared.
	    	if (fromBlobData.token == null)
	    		token = null;
	    	else
	    	{
	    		// Only the first 8 bytes are copied. A shorter source token makes arraycopy throw
	    		// IndexOutOfBoundsException.
	    		token = new byte[8];
	    		System.arraycopy(fromBlobData.token, 0, token, 0, 8);
	    	}
	    	dirty = fromBlobData.dirty;
	    	writable = fromBlobData.writable;
	    	cursor = fromBlobData.cursor;
	    	// A new locator object is made on next request, rather than reusing one tied to the
	    	// old value.
	    	blobCache = null;	    	
    	}
    }
	
	
	/**
	 * Write the contents of this class to another buffer.
	 * @param buffer The destination of the data.
	 * @throws SQLException Thrown if unable to write to the buffer.
	 */
	@Override
	public void writeTo(BaseDataWriter buffer)
		throws SQLException
	{
		buffer.writeBoolean (isNull);
		if (!isNull)
		{
			// Types 2 and 3 are both written as type 2, because their bytes go out from the
			// buffer. readData turns every type other than 1 into type 2.
			if (lobType == 1)
				buffer.writeByte ((byte)1);
			else
				buffer.writeByte ((byte)2);
			buffer.writeLong (length);
			// The array may be longer than length, so only length bytes are written.
			if (lobType == 1)
				buffer.writeBytes (data, 0, (int)length);
			else
			{
				if (lobType == 3 &&
					(this.buffer == null || this.buffer.size() == 0))
				{
					materialize();
				}
				buffer.writeStream (this.buffer.getInputStream(), false);
			}
		}
	}
	
		
	/**
	 * Read contents of this class from another buffer.
	 * @param buffer The source buffer from which to read.
	 * @throws SQLException Thrown if unable to read from the buffer.
	 */
	@Override
	public void readFrom(BaseDataReader buffer)
		throws SQLException
	{
		isNull = buffer.readBoolean();
		if (isNull)
		{
			blobCache = null;
			data = null;
			this.length = 0;
		}
		else
		{
			lobType = buffer.readByte();
			length = buffer.readLong();			
			if (lobType == 1)
			{
				// The existing array is reused when it is large enough. Afterwards length, not
				// data.length, gives the valid size.
				if (data == null || data.length < this.length)
					data = new byte[(int)this.length];
				buffer.readBytes (data, 0, (int)length);
			}
			else
			{
				// Whatever type was stored, a non-materialized value is rebuilt into the buffer,
				// so it becomes type 2.
				lobType = 2;
				try
				{
					if (this.buffer == null)
						this.buffer = new ByteBufferStream();
					else
						this.buffer.clear();
						
					this.buffer.load(0, buffer.getInputStream());
				}
				catch (Exception e)
				{
					throw drdaContext.exceptionFactory.toSQLException(e);
				}
			}
		}
		
		// A value read back this way is no longer tied to a statement.
		bound = false;
		statement = null;
	}
		
		
	/**
	 * Returns true.
	 */
	@Override
	public boolean isLob()
	{
		return true;
	}
	
	
	/**
	 * Get the data as a {@link java.io.InputStream}.
	 * @param len Bytes to read, or -1 for no limit.
	 * @param connection A reference to the wrapping statement's connection.
	 * @param converter The converter of this column's connection, set by the result set.
	 * @param isBytes Unused.
	 * @return A new {@link java.io.InputStream}, or null if the value is SQL null.
	 */
	@Override
	public InputStream getBinaryStream (int len, BaseConnection connection, ExceptionFactory converter, boolean isBytes)
		throws SQLException
	{
		if (isNull) return null;		
		
		InputStream stream;
		
		if (lobType == 1)
    		stream = new ByteArrayInputStream(data, 0, (int)length);
		else
		{
			// A value still on the server is fetched whole on first access, unless buffered bytes
			// already exist.
			if (lobType == 3 &&
				(buffer == null || buffer.size() == 0))
			{
				materialize();
			}
			if (buffer == null)
			{
				// No buffer here, for example after materialize returned early for a missing
				// token, yields an empty stream that is not wrapped.
				return new ByteArrayInputStream(DrdaConstants2.EMPTY_BYTES);
			}
			stream = buffer.getInputStream();				
		}
		
		if (wrapStreams)
		{
			stream = new BaseInputStream (stream, -1, connection, converter);
			// A limit is applied only when a length is given; -1 reads everything.
			if (len != -1)
				((BaseInputStream)stream).limit = len;
		}
		
		return stream;
	}	
	
	
	/**
	 * Get the data as a byte array.
	 * @param length The maximum length to return in the byte-array, or -1 for all.
	 * @param charset Unused.
	 * @param converter Used for building Exceptions.
	 * @return the BLOB as raw bytes, matching the given length.
	 */
	@Override
	public byte[] getBytes (int length, CharsetConverter charset, ExceptionFactory converter)
		throws SQLException
	{
		if (isNull) return null;
		
		if (this.lobType == 3 &&
			(this.buffer == null || this.buffer.size() == 0))
		{
			materialize();
		}
		
		// For example, a request for 10 bytes of a 4-byte BLOB returns 4 bytes, and -1 returns all
		// of them.
		long validLength = (length == -1 || length >= this.length) ? this.length : length;
		if (validLength > Integer.MAX_VALUE)
			throw converter.createException (6024);
		int l = (int)validLength;		
		byte[] result = new byte[l];
		if (l == 0) return result;
		
		if (lobType == 1)
			System.arraycopy(this.data, 0, result, 0, l);
		else
		{
			try
			{
				this.buffer.read (0, result, 0, l);
			}
			catch (DataException e)
			{
				throw converter.toSQLException(e);
			}
		}
		
		return result;
	}
	
	

	/**
	 * Get the data as a string.
	 * @param maxLength The maximum length to return in the string, or -1 for all.
	 * @param converter Used for building Exceptions.
	 * @return the BLOB as a string, matching the given length.
	 */
	@Override
	public String getString (int maxLength, ExceptionFactory converter)
		throws SQLException
	{
		if (isNull) return null;
		
		long validLength = maxLength == -1 || maxLength > this.length ? this.length : maxLength;
		if (validLength > Integer.MAX_VALUE)
			throw converter.createException (6024);
		int l = (int)validLength;
		
		// An empty result returns before any server fetch.
		if (l == 0) return "";
		if (lobType == 1)
			return DrdaConstants2.decodeString(data, 0, l);
		
		if (lobType == 3 &&
			(buffer == null || buffer.size() == 0))
		{
			materialize();
		}
		
		try
		{
			byte[] bytes;
			
			// Up to 1 MB the scratch array is reused.
			if (l <= 1048576)
				bytes = getScratch(l);
			else
				bytes = new byte[l];
			buffer.read (0, bytes, 0, l);
			return DrdaConstants2.decodeString(bytes, 0, l);
		}
		catch (DataException e)
		{
			throw converter.toSQLException(e);
		}
	}
	
	
	/** 
	 * Return the {@link Blob} this value was set from, otherwise a {@link DB2ImplBlob} for this column.
	 * @return the object for this column, or <code>null</code> if the value is SQL null.
	 */
	@Override
	public Object getLocatorObject()
		throws SQLException
	{
		if (isNull) return null;
		
		if (blob != null)
			return blob;
		
		// One locator object is reused until clear, populate or readData drops it.
		if (blobCache == null)
			blobCache = new DB2ImplBlob (drdaContext.baseConnection, this);
		// Once an object has been handed out, copy() must build a new BlobData rather than clear
		// this one.
		fresh = false;
		return blobCache;
	}
	
	
	/**
	 * Return a {@link Blob} object.
	 * @return a {@link Blob} from this column, or <code>null</code> if the value is SQL null.
	 */	
	@Override
	public Blob getBlob(BaseConnection connection, ExceptionFactory converter)
		throws SQLException
	{
		if (isNull) return null;
		
		if (blobCache==null)
			getLocatorObject();
		
		return new BaseBlob (blobCache, connection, converter);
	}
	
	
	/**
	 * The data bytes held, null when the value is read from the server or a buffer.
	 */
	public final byte[] getBytes()
	{
		return data;
	}

	/**
	 * Set the data bytes for this datum, and its length.
	 */
	public final void setBytes (byte[] bytes)
		throws SQLException
	{
        isNull = false;        
		setData (bytes);
        // lobType is left unchanged here.
        length = bytes.length;
	}
	
	
	/**
	 * Update a checksum with the data of this BLOB.
	 * Any error is silently swallowed and the given value returned.
	 * @param checksum Checksum object.
	 * @param codePage Unused.
	 * @return The calculated checksum.
	 */
	@Override
	public long updateChecksum (BaseCodePage codePage, Checksum checksum, long checksumValue)
	{
		if (isNull) return checksumValue;
		try
		{
			if (lobType != 1)
			{
				// Non-materialized data is read in 16383-byte chunks. For example, 40000 bytes
				// arrive as 16383, 16383 and 7234. With neither data nor buffer present, readBytes
				// returns -1 at once and nothing is added.
				byte[] bytes = getScratch(16383);
				long position = 0;
				int read;
				while ((read = readBytes(position, bytes, 0, 16383)) != -1)
				{
					checksum.update(bytes, 0, read);	
					position += read;
				}
			}
			else
				checksum.update(data, 0, (int)length);
			return checksum.getValue();
		}
		catch (Exception e)
		{
			// Any failure leaves the caller's value unchanged.
			return checksumValue;
		}
	}
	
	
	/**
	 * Update the dirty flag.
	 */
	public final void setNullable (boolean value)
	{
		dirty = value;
	}


	/**
	 * Return the dirty flag.
	 */
	public final boolean isNull2 ()
	{
		return dirty;
	}
	
	
	/**
	 * This is always false.
	 */
	public final boolean isReusable ()
	{
		return false;
	}
	
	
	/** Returns this object cleared if nothing was handed out from it, otherwise a new cleared BlobData of the same LOB type. */
	public DB2Data2 copy()
	{
		if (fresh)
		{
			// Nothing refers to this object yet, so it can be reused in place.
			clear();
			return this;
		}
		
		BlobData newBlobData = new BlobData(getConnection(), drdaContext);
		newBlobData.clear();
		// Only the LOB type is carried over; all data and the token start empty.
		newBlobData.lobType = this.lobType;		
		return newBlobData;
	}
	
	/** 
	 * Read the data of this column from the stream.
	 * @param columnDescriptor The column descriptor for the DB2 table column.
	 */
	public void readRowData(DrdaRequest request, DrdaStream stream, ColumnDescriptor columnDescriptor)
		throws SQLException, DataException
	{
		columnDescriptor.dataType.readInto(request, stream, columnDescriptor, this);		
    }
	
	/** 
	 * Read the data of this parameter from the stream.
	 * @param columnDescriptor The column descriptor for the DB2 table column.
	 */
	public void readParameterData(DrdaRequest request, DrdaStream stream, ColumnDescriptor columnDescriptor)
		throws SQLException, DataException
	{
		// Parameters are read the same way as row data.
		columnDescriptor.dataType.readInto(request, stream, columnDescriptor, this);
    }
	
	
	/**
	 * Send the LOB of this JDBC parameter to the DB2 server.
	 * @param request Request object to write to.
	 * @param columnDescriptor The column descriptor for the DB2 table column.
	 */
	public final void writeParameterData(DrdaRequest request, DssBuffer buf, ColumnDescriptor columnDescriptor)
		throws SQLException, DataException
	{		
		if (!DrdaDataType.writeBoolean(buf, isNull))
		{
			// If this is a JDBC Blob parameter, translate into a stream parameter.
			if (blob != null)
			{
				// A fresh stream is taken from the Blob on each write.
				StreamData streamParameterValue = new StreamData (connection);
				streamParameterValue.setStream (blob.getBinaryStream());
				columnDescriptor.dataType.writeInto(request, buf, columnDescriptor, streamParameterValue);
			}
			else
				columnDescriptor.dataType.writeInto(request, buf, columnDescriptor, this);
		}
	}
	
	
	/**
	 * Set the length of this data type.
	 * @param l The long value to set.
	 */
	public final void setLong(long l)
	{
		length = l;
	}
	
	
	/**
	 * Get the length of this data type.
	 * @return The long length value.
	 */
	public final long getLong()
	{
		return length;
	}
	
	
	/**
	 * Set the internal LOB data array of this datum.
	 * @param data The LOB data as an array.
	 */
	public void setData(byte[] data)
	{
		this.data = data;
		if (data != null)
			buffer = null;
	}
	
	/**
	 * Returns the internal LOB data array.
	 * @throws SQLException Unused.
	 */
	public byte[] getData() throws SQLException
	{
		return data;
	}
	
	
	/**
	 * Get the {@link ByteBufferStream} for this class.
	 */
	public final ByteBufferStream getWrapper()
	{
		return buffer;
	}
	
	
	/**
	 * Set the {@link ByteBufferStream} for this class.
	 * @param stream The {@link ByteBufferStream} to set.
	 */
	public final void setWrapper (ByteBufferStream stream)
	{
		this.buffer = stream;
		if (stream != null)
		{
			this.length = buffer.size();
			this.data = null;
		}
	}
	
	
	/**
	 * Unimplemented for BLOB types.
	 * @throws SQLException Unconditionally.
	 */
	public final LobBuffer getLobLocator() throws SQLException
	{
		throw DrdaDataType.unsupportedConversion ("BLOB", "charBuffer");
	}
	
	
	/**
	 * Unimplemented for BLOB types.
	 * @param charBuffer Unused.
	 * @throws SQLException Unconditionally.
	 */
	public final void setLobLocator (LobBuffer charBuffer) throws SQLException
	{
		throw DrdaDataType.unsupportedConversion("BLOB", "charBuffer");
	}
	
	
	/**
     * Get the token of this BLOB.
	 * @return The BLOB token.
	 */
	public final byte[] getToken()
	{
		return token;
	}

	
	/**
	 * Set the token of this BLOB and its copy.
	 * @param bytes The BLOB token.
	 */
	public final void setToken(byte[] bytes)
	{
		this.token = bytes;
		this.tokenCopy = bytes;
	}

	
	/**
	 * Get the token copy, which is not replaced when {@link #populate} copies the token.
	 */
	public byte[] getTokenCopy()
	{
		return tokenCopy;
	}
	
	
	/**
	 * Set the writable flag.
	 * @param dirty If true, the locator is writable.
	 */
	public final void setDirty(boolean dirty) 
	{
		this.writable = dirty;
	}
	
	
	/**
	 * Get the writable flag.
	 * @return true if the locator is writable.
	 */	
	public final boolean isWritable()
	{
		return writable;
	}
	
	
	/**
	 * Set the LOB type of this datum.
	 * @param b The LOB type.
	 */
	public final void setByte (byte b)
	{
		lobType = b;
	}
	
	
	/**
	 * Get the LOB type of this datum.
	 * @return The byte value.
	 */
	public final byte getByte()
	{
		return lobType;
	}


	/**
	 * Get the length of this binary LOB.
	 * @return The length of the binary LOB.
	 */
	public final int getLength()
		throws SQLException
    {
		return (int)length;
    }
	

	/**
	 * Unused for LOBs.
	 * @param converter Unused.
	 * @return The length of this LOB.
	 */
	public final int convertStream (CharsetConverter converter)
		throws SQLException
    {
    	return (int)length;
    }
	
	
	/**
	 * Nullify or un-nullify this column entry.
	 * @param blnNull If true, this column is nulled out.
	 * @throws SQLException Thrown on nullification, which is not supported.
	 */
	public void setNull(boolean blnNull)
    		throws SQLException
	{
		if (blnNull)
			throw DrdaDataType.unsupportedConversion(getClass().toString(), "null");
	}


	/**
	 * Unused for LOBs.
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
		
	
	/**
	 * Read bytes into the given array from this BLOB's data store, using the given offset and length.
	 * If materialized, this will pull data from this BLOB's byte array, otherwise
	 * from the data buffer, which is implemented as a {@link ByteBufferStream}.
	 * @param sourcePosition Mark the beginning of the segment of enclosed data to be read.
	 * @param dest The destination array into which to write the enclosed data.
	 * @param destPosition The 0-based offset from the beginning of the destination to write to.
	 * @param length The length of enclosed data to read.
	 * @return Number of bytes read, or -1 if none.
	 */
	public final int readBytes (long sourcePosition, byte[] dest, int destPosition, int length)
		throws DataException, SQLException
	{
		if (data != null)
		{
			if (sourcePosition >= this.length) return -1;
			
				// The read is clamped to the end of the data. For example, with length 100,
				// sourcePosition 90 and a request of 20, 10 bytes are copied.
				length = (int)(sourcePosition + length > this.length ? this.length - sourcePosition : length);
					
				System.arraycopy(this.data, (int)sourcePosition, dest, destPosition, length);					
				return length;
		}
		else if (buffer != null)
		{
			// Past the end returns -1. Shorter reads are left to the buffer.
			if (sourcePosition >= buffer.size()) return -1;
			
			int bytesRead = buffer.read (sourcePosition, dest, destPosition, length);
			return bytesRead;
		}
		
		// Not materialized.
		return -1;
	}	
	
	
	/**
	 * Write bytes into this BLOB's data buffer; the byte array is dropped.
	 * This only writes to this BLOB's buffer, it does not update the remote database.
	 * @param sourcePosition Position in this BLOB to write at.
	 * @param source The array holding the data to write.
	 * @param sourcePosition2 The 0-based offset in the source array.
	 * @param length The length of data to write.
	 */	
	public final void writeAt (long sourcePosition, byte[] source, int sourcePosition2, int length)
		throws DataException, SQLException
	{
		// Reads go to the buffer once data is null, and the length follows the buffer size.
		data = null;
		
		if (buffer == null)
			buffer = new ByteBufferStream();
		
		buffer.write (sourcePosition, source, sourcePosition2, length);
		this.length = buffer.size();
	}


	/**
	 * Character reads are not supported for BLOBs.
	 */
	public final int readChars (long sourcePosition, char[] dest, int destPosition, int length)
		throws DataException, SQLException
	{
		throw DrdaDataType.unsupportedConversion ("BLOB", "char[]");
	}
	
	
    public void writeTo(DrdaRequest request, DssBuffer buffer, ColumnDescriptor columnDescriptor, short uCPArg, int ccsidArgObj)
    		throws SQLException, DataException
    {
        columnDescriptor.dataType.writeLobValue(request, buffer, columnDescriptor, this, uCPArg, ccsidArgObj);
    }
	
	
	/**
	 * Return true if the given JDBC type matches this object's type, or is type 19.
	 */
	@Override
	public final boolean matchesType (int t)
	{
		return (t == super.type) || (t == 19);
	}


	/**
	 * Set the cursor that provides the data.
	 */
	public void setDrdaSource (DrdaStatement advanceCursor)
		throws SQLException
	{
		cursor = advanceCursor;
	}
	
	
	/**
	 * Read a segment of data from the cursor into a byte array.
	 * @param targetPosition The 1-based start of the read inside the whole LOB.
	 * @param bytes The destination byte array.
	 * @param offset Where to write within the destination array.
	 * @param length How many bytes to read.
	 * @return Number of bytes read.
	 */
	public long readStream (long targetPosition, byte[] bytes, int offset, int length)
		throws SQLException
	{
		try
		{
			// positions are 1-based. A target behind the current position restarts from the start,
			// so the skip is the target minus 1.
			boolean positionReset = targetPosition < position;
		
			// Moving forward skips only the gap. For example, with position 100 and target 300,
			// 200 bytes are skipped.
			long skipBytes = positionReset ? targetPosition - 1 : targetPosition - this.position;
			if (positionReset)
				this.position = 1;
				
			if (skipBytes != 0)
			{
				this.cursor.skipLob (this, skipBytes, positionReset);
			
				this.position += skipBytes;
				// The skip already applied the reset, so requestLob must not repeat it. When the
				// target is 1, no skip happens and the reset flag goes to requestLob instead.
				positionReset = false;
			}
			
			cursor.requestLob (token, length, false, positionReset);
		}
		
		catch (DataException de)
		{
			throw (((ConnectionBase)drdaContext.baseConnection).exceptionFactory.toSQLException(de));
		}
			
		int read = cursor.readLobData (this, false, false, bytes, null, offset, length);			
		// The position advances by the bytes actually read, which may be fewer than requested.
		position += read;
		return read;
	}
	
	
	/**
	 * Read the entire LOB from the server, starting over if reading had already begun.
	 */
	public void materialize() throws SQLException
	{
		// Without a token nothing can be fetched, and the value is left as it is.
		if (token == null)
			return;
		
		// Partial reads have moved the position. It is set back to 1 and buffered bytes are
		// cleared before the whole LOB is fetched again.
		if (position > 1)
		{
			position = 1;
			try
			{
				if (buffer != null)
					buffer.clear();
			}
				catch (DataException de) 
			{
				throw drdaContext.exceptionFactory.toSQLException(de);
			}
		}
		
		this.cursor.fetchLob (this, 0L, false, false);
		
		// A length still unknown after clear is taken from what was fetched.
		if (this.length == -1)
			this.length = buffer.size(); 
		dirty = false;
	}
	
	
	/**
	 * Allocate a scratch array if needed, or the previous one if still large enough.
	 */
	public byte[] getScratch (int length)
	{
		// The scratch array only grows, so callers may get one longer than requested.
		if (scratch == null || scratch.length < length)
			scratch = new byte[length];
		return scratch;
	}
	

    public int writeBytes(EncodingState request, byte[] source, int sourceOffset, int length, boolean onlyWriteEncodedLength) throws DataException, SQLException {
        throw DrdaDataType.internalError("Method not implemented.");
    }
	
}
