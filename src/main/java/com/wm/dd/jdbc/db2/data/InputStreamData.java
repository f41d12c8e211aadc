package com.wm.dd.jdbc.db2.data;

import com.wm.jdbc.db2.data.*;
import com.wm.dd.jdbc.db2.DB2ImplConnection;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2.drda.DrdaConstants2;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.DssBuffer;
import com.wm.jdbc.db2.drda.datatypes.DrdaDataType;
import com.wm.jdbc.db2base.BaseData;
import com.wm.jdbc.db2base.AbstractStreamData;
import com.wm.jdbc.db2base.BaseConnection;
import com.wm.jdbc.db2base.ConnectionBase;
import com.wm.dd.db2util.ByteBufferStream;
import com.wm.dd.db2util.EncodingState;
import com.wm.dd.db2util.CharsetConverter;
import com.wm.dd.db2util.DataException;
import com.wm.dd.db2util.LobBuffer;

import java.io.IOException;
import java.sql.SQLException;

/**
 * Stream data that is buffered before it is written.
 */
public class InputStreamData extends AbstractStreamData implements DB2Data2
{
	/** RCS Revision tag **/
	private static String revision = "$Revision: #5 $";

	/**
	 * Char index the unbuffered stream was last read up to; readChars uses it to skip forward or
	 * rewind.
	 */
	private long position = 0;

	/** A buffer to store the streams contents */
	private ByteBufferStream buffer = null;

	/** The DRDA connection */
	private DrdaConnection drdaConnection;

	/** Byte buffer used for conversions */
	private byte byteBuffer[] = DrdaConstants2.EMPTY_BYTES;

	/** Char buffer used for conversions */
	private char charBuffer[] = DrdaConstants2.EMPTY_CHARS;

	/** Offset of the next char in the char buffer. */
	private int charOffset = 0;

	/** Count of chars remaining in char buffer. */
	private int charCount = 0;

	private int bytesRead;

	/** The converter used to buffer the stream */
	private CharsetConverter converter;

	public InputStreamData(BaseConnection connection)
	{
		initialize(connection);
		// The connection's exceptionFactory must be a DB2ImplConnection, or this cast throws
		// ClassCastException.
		drdaConnection = ((DB2ImplConnection) connection.impl).drdaConnection;
	}

	/*
	 * Reset the buffered state of this data.
	 */
	public void clear()
	{
		// A null buffer marks the data as unbuffered, so the next bufferAllData reads the stream
		// again.
		position = 0;
		charOffset = charCount = 0;
		bytesRead = -1;
		this.buffer = null;
		this.converter = null;
	}

	/**
	 * If the data was input as a stream then convert the stream into the proper format
	 */
	public void finishConversion() throws SQLException
	{
		try
		{
			/*
			 * An unbuffered stream is rewound; buffered data is converted back into a new stream.
			 */
			if (buffer == null)
				super.stream.reset();
			else if ((converter != null) && (converter != drdaConnection.passThroughConverter))
			{
				ByteBufferStream fromConnection = new ByteBufferStream();

				long streamPos = 0;

				// The whole buffer is read in one pass, so its length must fit in an int.
				int bytesToRead = (int) buffer.length();

				if (charBuffer.length < bytesToRead)
					charBuffer = new char[bytesToRead];

				if (byteBuffer.length < bytesToRead)
					byteBuffer = new byte[bytesToRead];

				int status = buffer.read(streamPos, byteBuffer, 0, bytesToRead);

				int len = converter.decodeInto(byteBuffer, 0, status, charBuffer, 0);

				for (int i = 0; i < len; i++)
					fromConnection.write(streamPos++, (byte) charBuffer[i]);

				super.stream = fromConnection.getInputStream();
				// Drops the old buffer so the converted stream becomes the only source of data.
				clear();
			}
		}
		catch (Exception e)
		{
			throw drdaConnection.exceptionFactory.toSQLException(e);
		}
	}

	/**
	 * Clear the buffered state and set the value
	 * 
	 * @param column
	 *            The index passed on to the superclass
	 * @param object
	 *            The object to set
	 */
	@Override
	public final void setObject(int column, Object object) throws SQLException
	{
		// A buffer left from an earlier value would otherwise be written in place of the new one.
		clear();
		super.setObject(column, object);
	}

	/**
	 * Clear the buffered state and set the source
	 * 
	 * @param source
	 *            The source to set
	 */
	@Override
	public final void populate(BaseData source) throws SQLException
	{
		clear();
		super.populate(source);
	}

	/**
	 * Read the row data
	 * 
	 * @param request
	 *            The Drda request buffer
	 * @param buf
	 *            The Drda stream buffer
	 * @param column
	 *            The column descriptor
	 */
	public void readRowData(DrdaRequest request, DrdaStream buf, ColumnDescriptor column) throws SQLException, DataException
	{
		throw column.dataType.createUnsupportedException();
	}

	/**
	 * DrdaData.readParameterData()
	 */
	public void readParameterData(DrdaRequest request, DrdaStream buf, ColumnDescriptor column) throws SQLException, DataException
	{
		throw column.dataType.createUnsupportedException();
	}

	/**
	 * Write the parameter data for this column
	 * 
	 * @param request
	 *            The Drda request buffer
	 * @param dssBuffer
	 *            The Drda output buffer
	 * @param column
	 *            The column descriptor
	 */
	public final void writeParameterData(DrdaRequest request, DssBuffer dssBuffer, ColumnDescriptor column) throws SQLException, DataException
	{
		// The value follows only when writeBoolean returns false for the null flag.
		if (!DrdaDataType.writeBoolean(dssBuffer, super.isNull))
		{
			if (column.dataType.noNullIndicator)
				column.dataType.writeInto(request, dssBuffer, column, this);
			else if (buffer != null)
			{
				column.dataType.writeBufferStream(request, dssBuffer, column, buffer);
			}
			else
			{
				// The stream is buffered once with the column's converter; later writes reuse that
				// buffer.
				convertStream(column.dataType.converter);
				column.dataType.writeBufferStream(request, dssBuffer, column, buffer);
			}
		}
	}

	/**
	 * Get the byte length of the stream
	 */
	public final int getLength() throws SQLException
	{
		// -1 until the stream has been buffered.
		if (buffer == null)
			return -1;

		return (int) buffer.length();
	}

	/** Convert the streams contents */
	public final int convertStream(CharsetConverter converter) throws SQLException
	{
		// Repeat calls return the existing length and ignore the converter passed in.
		if (buffer != null)
			return (int) buffer.length();

		try
		{
			this.converter = converter;
			buffer = new ByteBufferStream();

			/*
			 * With these converters the stream is buffered as it is, without character conversion.
			 */

			if ((converter == drdaConnection.passThroughConverter) || (converter == drdaConnection.passThroughConverter))
			{
				// These converters store the stream's bytes as they are.
				buffer.load(0, super.stream);
				// After buffering the stream is dropped; later reads go through the buffer.
				super.stream = null;
				return (bytesRead = (int) buffer.length());
			}

			long index = 0;
			boolean atEnd = false;
			int pos = 0;

			// Chars are converted in chunks of 8191. The byte buffer holds one chunk at the widest
			// encoding, e.g. 2 bytes per char gives 16382 bytes.
			if (charBuffer.length < 8191)
				charBuffer = new char[8191];

			int maxBytes = 8191 * converter.bytesPerChar();

			if (byteBuffer.length < maxBytes)
				byteBuffer = new byte[maxBytes];

			do
			{
				while (pos < charBuffer.length && (!atEnd))
				{
					int intValue = super.stream.read();

					if (intValue != -1)
					{
						charBuffer[pos++] = (char) intValue;
					}
					else
						atEnd = true;
				}
				bytesRead += pos;

				/* Convert the characters into the streams buffer */
				int converted = converter.encode(charBuffer, 0, pos, byteBuffer, 0);
				buffer.write(index, byteBuffer, 0, converted);
				index += converted;
				// The next chunk is written after the previous one in the buffer.
				pos = 0;

			} while (!atEnd);
			super.stream = null;
			return (int) buffer.length();
		}
		catch (Exception e)
		{
			throw ((ConnectionBase) connection.impl).exceptionFactory.toSQLException(e);
		}
	}

	/** Set the null value */
	public void setNull(boolean isNull) throws SQLException
	{
		// Only a non-null value is accepted; false is ignored.
		if (isNull)
			throw DrdaDataType.unsupportedConversion("ASCIIInputStream", "null");

		return;
	}

	/** The stream cannot be null */
	public final void setNullable(boolean value)
	{
		// streams cannot be null
	}

	public final boolean isNull2()
	{
		// streams cannot be null
		return false;
	}

	public final void setLong(long value)
	{}

	public final long getLong()
	{
		// Buffered byte length, or -1 while unbuffered.
		if (buffer != null)
			return buffer.length();

		return -1;
	}

	public final byte[] getBytes()
	{
		return null;
	}

	public final void setBytes(byte[] bytes)
	{}

	public final void setDirty(boolean value)
	{}

	public final void setByte(byte value)
	{}

	public final byte getByte()
	{
		return 0;
	}

	public final ByteBufferStream getWrapper()
	{
		return buffer;
	}

	public final void setWrapper(ByteBufferStream wrapper)
	{}

	public final LobBuffer getLobLocator()
	{
		return null;
	}

	public final void setLobLocator(LobBuffer lobBuffer)
	{}

	public final void setConverter(CharsetConverter converter)
	{
		this.converter = converter;
	}

	public final CharsetConverter getConverter()
	{
		return converter;
	}

	public DB2Data2 copy()
	{
		return new InputStreamData(connection);
	}

	/** Write lob data into the dss buffer */
	public final void writeTo(DrdaRequest request, DssBuffer dssBuffer, ColumnDescriptor column, short writeIndex, int length) throws SQLException,
			DataException
	{
		column.dataType.writeLobValue(request, dssBuffer, column, this, writeIndex, length);
	}

	public final int readBytes(long index, byte[] buffer, int bufferIndex, int length) throws DataException, SQLException
	{
		if (this.buffer != null)
			return this.buffer.read(index, buffer, bufferIndex, length);

		return -1;
	}

	public final int readChars(long index, char[] buffer, int bufferIndex, int length) throws DataException, SQLException
	{
		try
		{
			if (this.buffer != null)
			{
				if (index >= this.buffer.length())
					return -1;

				// Buffered bytes are copied out in chunks of at most 32767.
				if (byteBuffer.length < 32767)
					byteBuffer = new byte[32767];

				int limit = length;
				int chunkSize;
				long currentIndex = index;
				while (limit > 0)
				{
					if (32767 < limit)
						chunkSize = 32767;
					else
						chunkSize = limit;

					int readLength = this.buffer.read(currentIndex, byteBuffer, 0, chunkSize);

					// A read of zero bytes ends the copy early; the count copied so far is
					// returned.
					if (readLength == 0)
						break;

					for (int i = 0; i < readLength; i++)
						buffer[bufferIndex++] = (char) (byteBuffer[i] & 0xFF);

					currentIndex += readLength;
					limit -= readLength;
				}
				// For example, a length of 40000 with enough data is read as 32767 then 7233 chars
				// and returns 40000.
				return (length - limit);
			}
			boolean atEOF = false;
			if (position == 0)
			{
				// The mark is set only at the start, so any later reset rewinds to the beginning.
				if (super.stream.markSupported())
					super.stream.mark(Integer.MAX_VALUE);
			}
			/*
			 * Reposition the reader
			 */
			if (position < index)
				super.stream.skip(index - position);
			else if (position != index)
			{
				// Going backwards needs reset to return to the mark set at position 0, then a skip
				// to index.
				super.stream.reset();
				super.stream.skip(index);
			}
			int count = 0;
			/*
			 * Read up to length chars
			 */
			for (count = 0; count < length; count++)
			{
				int c = super.stream.read();
				if (c == -1)
				{
					atEOF = true;
					break;
				}
				buffer[bufferIndex + count] = (char) c;
			}
			/*
			 * Update position
			 */
			position = index + count;
			/*
			 * Indicate read result
			 */
			if (atEOF && count == 0)
				return -1;
			return count;
		}
		catch (IOException e)
		{
			throw ((ConnectionBase) connection.impl).exceptionFactory.toSQLException(e);
		}
	}

	/**
	 * Returns true if the stream is present and supports mark and reset.
	 */
	public final boolean isReusable()
	{
		return (super.stream != null) && (super.stream.markSupported());
	}

	/**
	 * Check if this column matches the source type.
	 * 
	 * @param sqlType
	 *            The source SQLCM type
	 */
	@Override
	public final boolean matchesType(int sqlType)
	{
		return (sqlType == this.sqlType) || (sqlType == 15);
	}

	public void setDrdaSource(com.wm.jdbc.db2.drda.DrdaStatement stmt) throws SQLException
	{}

	public int writeBytes(EncodingState copier, byte target[], int targetOffset, int targetLength, boolean atStartOfData) throws DataException,
			SQLException
	{
		if (atStartOfData)
		{
			if (charBuffer.length < 32767)
				charBuffer = new char[32767];

			// A new write starts from the beginning, rewinding the stream if it was read before.
			if (position != 0)
			{
				try
				{
					super.stream.reset();
					position = 0;
				}
				catch (IOException e)
				{
					throw drdaConnection.exceptionFactory.toSQLException(e);
				}
			}
			// Chars left from an earlier write are discarded.
			charCount = 0;
		}
		if (charCount == 0)
		{
			charOffset = 0;
			charCount = readChars(position, charBuffer, charOffset, 32767);
			if (charCount == -1)
			{
				// At end of data the copier gets one final call to finish, and -1 is returned.
				copier.encode(null, 0, 0, null, 0, 0, true);
				return -1;
			}
		}
		int result = copier.encode(charBuffer, charOffset, charCount, target, targetOffset, targetLength, false);
		// The copier may take fewer chars than offered; the rest are kept for the next call.
		int consumed = copier.getCharsConsumed();
		charCount -= consumed;
		charOffset += consumed;

		return result;
	}
}
