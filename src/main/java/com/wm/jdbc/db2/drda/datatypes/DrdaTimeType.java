/*
 * Reads and writes TIME columns in three ways: as text through a converter, as a TimestampValue
 * parsed from or formatted into raw bytes, or as raw bytes copied unchanged. readDate and
 * writeDate reuse one scratch array of precision (8) bytes. This type object creates that array on
 * first use.
 */
package com.wm.jdbc.db2.drda.datatypes;

import com.wm.dd.db2util.DataException;
import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.data.DB2DataTime;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.DssBuffer;
import com.wm.jdbc.db2base.ConnectionBase;
import com.wm.jdbc.db2base.TimestampValue;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Calendar;

/**
  * A type for reading and writing DRDA columns of type TIME.
  *
  */
public class DrdaTimeType extends BufferedType
{
	private static String revisionTag = "$Revision: #1 $";

	public DrdaTimeType(DrdaConnection connection)
	{
		super(connection, (short)34, 388, "TIME", Types.TIME);
		
		signed = false;

		precision = 8;
		scale = precision;

		// The format and converter both come from the context's ccsidSbcsName and
		// ccsidSbcsConverter.
		formatPattern = context.ccsidSbcsName;
		formatter = context.ccsidSbcsConverter;
		format = context.ccsidSbcsName;
		converter = context.ccsidSbcsConverter;
	}
	
	@Override
	public final void initIndicators(ColumnDescriptor colDesc,
									 int sqlLength,
									 int sqlPrecision,
									 int sqlScale,
									 long options)
	{
		
		// Length, precision and display size all equal the server-supplied length: an 8-byte
		// column displays as 8 characters.
		colDesc.length = sqlLength;
		colDesc.precision = colDesc.length;

		colDesc.nullable = false;
		colDesc.lobFlag = 0;

		colDesc.displaySize = sqlLength;
		
	}

	@Override
	public DB2Data readValue(ColumnDescriptor colDesc)
	{
		ConnectionBase connection = (ConnectionBase)context.baseConnection;
		return new DB2DataTime(connection.driver);
	}


	// ---------------------- String ---------------------------------


	@Override
	public final String readString(DrdaStream stream,
								   ColumnDescriptor colDesc)
		throws DataException, SQLException
	{
		// Reading decodes with the descriptor's converter, while writeString encodes with this
		// type's converter.
		return stream.readStringWithConverter(colDesc.length, colDesc.converter);
	}

	@Override
	public final void writeString(DrdaRequest request,
								  DssBuffer buffer,
								  ColumnDescriptor md, String s)
		throws DataException, SQLException
	{
		buffer.writeEncodedString(s, converter);
	}


	// --------------------------- Date/Time -------------------------------

	private byte[] buffer;
	@Override
	public final TimestampValue readDate(DrdaStream stream,
									ColumnDescriptor colDesc)
		throws DataException, SQLException
	{
		// Read in this value from the wire as bytes
		// and try to parse into a time value
		if (buffer == null)
			buffer = new byte[precision];

		// parseTime sees only the byte count the stream actually returned, not colDesc.length.
		int length = stream.readBytes(buffer, 0, colDesc.length);

		return DB2DataTime.parseTime((Calendar)null, buffer, 0, length);
		
	}

	@Override
	public final void writeDate(DrdaRequest request,
								DssBuffer buffer,
								ColumnDescriptor colDesc,
								TimestampValue value)
		throws SQLException, DataException
	{
		// Format the time value into bytes
		// and write them out
		if (this.buffer == null)
			this.buffer = new byte[precision];

		// formatTime fills at most precision bytes and returns how many it used, and only those
		// are sent. this.buffer is needed because the parameter named buffer hides the field.
		int length = DB2DataTime.formatTime(value, this.buffer, 0, precision);

		buffer.writeBytesRange(this.buffer, 0, length);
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
		return stream.readBytes(buffer, offset, length);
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
		// A value longer than the descriptor's length raises an overflow exception, and shorter
		// values are sent without padding.
		if (length > colDesc.length)
			throw this.createOverflowException();
		buffer.writeBytesRange(value, offset, length);
	}

}
