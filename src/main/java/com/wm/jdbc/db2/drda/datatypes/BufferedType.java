/*
 * Base for fixed-length DRDA column types whose data is always sent at exactly the column's byte
 * length. A shorter value is followed by zero bytes, and a longer one raises an overflow error.
 * writeValue emits the three-byte column descriptor, while writePadded and writeStream emit the
 * data, and both padding paths share the lazily created zero array held in buffer.
 */
package com.wm.jdbc.db2.drda.datatypes;

import com.wm.dd.db2util.DataException;
import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DssBuffer;
import com.wm.jdbc.db2base.ConnectionBase;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

public abstract class BufferedType extends DrdaDataType {
	static private String revision = "$Revision: #2 $";
	
	/**
	 * Source of padding bytes; stays null until the first short value needs padding, then holds
	 * precision zero bytes.
	 */
	protected byte[] buffer = null;

	public BufferedType(DrdaConnection context,short drdaType,int typePrecision,
		      String typeName,int sqlType)
	{
		super(context,drdaType,typePrecision,typeName,sqlType);
		this.isNull = false;
	}

	@Override
	public boolean writeValue(DrdaRequest request, ColumnDescriptor t,DB2Data data,
			byte[] outBuffer,int offset,boolean useExtendedDescription) throws DataException, SQLException
	{
		outBuffer[offset] = (byte)((DrdaDataType)t.dataType).drdaType;
		// The type byte is raised by one when t.isNull is set and null indicators are not switched
		// off.
		if (!noNullIndicator && t.isNull) {
			++outBuffer[offset];
		}
		outBuffer[offset+1] = (byte)0;
		// Only the low eight bits of the byte length fit in this descriptor byte.
		outBuffer[offset+2] = (byte)t.byteLength;
		return false;
	}

	@Override
	public void writePadded(DrdaRequest request, DssBuffer buffer, ColumnDescriptor t, byte[] value,
			int offset, int length) throws DataException, SQLException
	{
		if ((length) > t.byteLength) {
			throw createOverflowException();
		}

		buffer.writeBytesRange(value, offset, length);
		
		int diff = t.byteLength - length;

		if (diff > 0) {
			if (this.buffer == null) {
				disableCheck();
			}

			buffer.writeBytesRange(this.buffer,0,diff);
		}
	}

	/**
	 * Reads stream into buffer from offset until max bytes are there or the stream ends; answers
	 * the bytes read, 0 for an empty stream.
	 */
	static int readUpTo(InputStream stream, byte[] buffer, int offset, int max) throws IOException
	{
		int length = 0;
		for (int n; length < max && (n = stream.read(buffer, offset + length, max - length)) != -1; )
			length += n;
		return length;
	}

	@Override
	public void writeStream(DrdaRequest request, DssBuffer protoBuffer, ColumnDescriptor t,
			InputStream stream) throws SQLException, DataException
	{
		try {
			protoBuffer.ensureCapacity(t.byteLength + 1);
			if (stream.markSupported()) {
				stream.mark(Integer.MAX_VALUE);
			}
			// Requesting one byte more than the column holds detects an oversized stream without
			// draining it: with byteLength 10, reading 11 bytes means overflow, while reading 4
			// advances position and length by 4 and then appends 6 padding bytes.
			int length = readUpTo(stream, protoBuffer.buffer, protoBuffer.position, t.byteLength + 1);
			if (length > t.byteLength) {
				throw createOverflowException();
			}
			protoBuffer.position += length;
			protoBuffer.length += length;
			
			int diff = t.byteLength - length;

			if (diff > 0) {
				if (this.buffer == null) {
					disableCheck();
				}

				protoBuffer.writeBytesRange(this.buffer,0,diff);
			}
		} catch (IOException e) {
			throw ((ConnectionBase)context.baseConnection).exceptionFactory.toSQLException(e);
		}
	}

	// zero-filled buffer used to pad values up to the column length
	protected void disableCheck()
	{
		buffer = new byte[precision];
	}
}
