/*
 * Handles ROWID columns as length-prefixed binary. Values are held in a DB2DataVarBinary sized to
 * the column length, and readBytes and writeBytes move a two-byte length followed by that many
 * bytes.
 */
package com.wm.jdbc.db2.drda.datatypes;

import com.wm.dd.db2util.DataException;
import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.data.DB2DataVarBinary;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.DssBuffer;
import com.wm.jdbc.db2base.ConnectionBase;

import java.sql.SQLException;
import java.sql.Types;

public class DrdaRowIdType extends BaseTimestampType
{
	private static String revisionTag = "$Revision: #1 $";

	public DrdaRowIdType(DrdaConnection connection)
	{
		super(connection, 
			  (short)30,
			  904,
			  "ROWID",
			  Types.VARBINARY);
		
		signed = false;
		searchable = 1;
		caseSensitive = true;
		precision = 255;
		scale = 40;
		
	}
	
	@Override
	public final void initIndicators(ColumnDescriptor colDesc,
									 int length,
									 int sqlPrecision,
									 int sqlScale,
									 long options)
	{
		colDesc.length = length;
		colDesc.precision = length;

		colDesc.nullable = false;
		colDesc.lobFlag = 0;

		// The display size is twice the byte length: a 40-byte column shows as 80 characters.
		colDesc.displaySize = length << 1;
	}
	
	@Override
	public DB2Data readValue(ColumnDescriptor colDesc)
	{
		ConnectionBase connection = (ConnectionBase)context.baseConnection;
		return new DB2DataVarBinary(connection.driver, colDesc.length);
	}

	// ----------------------- Binary ------------------------------------

	@Override
	public final int readBytes(DrdaStream stream,
							   ColumnDescriptor colDesc,
							   byte[] buffer,
							   int offset,
							   int length)
				throws DataException, SQLException
	{
		// The bytes will come preceded by length of the value
		short dataLength = stream.readShort();
		// The length comes from the wire, so it is checked before copying. It must be non-negative
		// and must fit between offset and the end of the caller's buffer.
		if (dataLength < 0 || offset < 0 || dataLength > buffer.length - offset)
			throw this.createOverflowException();
		stream.readBytes(buffer, offset, dataLength);
		return dataLength;
	}

	@Override
	public final void writeBytes(DrdaRequest request,
								 DssBuffer buffer,
								 ColumnDescriptor colDesc,
								 byte[] value,
								 int offset,
								 int length)
		throws DataException, SQLException
	{
		// The bytes need to be preceded by length of the value
		if (length > precision)
			throw this.createOverflowException();
		// Only lengths up to precision (255) get past the check above. The short prefix lets
		// readBytes recover the size.
		buffer.writeShort(length);
		buffer.writeBytesRange(value, offset, length);
	}
}
