package com.wm.jdbc.db2.drda.datatypes;

import com.wm.jdbc.db2base.ConnectionBase;
import com.wm.jdbc.db2base.StringUtil;

import com.wm.jdbc.db2.data.BlobData;
import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.data.DB2Data2;
import com.wm.jdbc.db2.data.BlobData;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2.drda.DrdaProtocol;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStatement;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.DssBuffer;
import com.wm.dd.db2util.DataException;

import java.io.InputStream;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Data type for BLOBs
 *
 */
public class BlobType extends DrdaDataType {

	private static String revision = "$Revision: #4 $";

	public BlobType(DrdaConnection context) {
		super(context,
			  (short) 200,
			  404,
			  "BLOB",
			  Types.BLOB
			  );
				
		hasLength  = true;
		sendable = true;
		preferString = false;
		lengthIndicatorSize = 2;
		isBinaryType = true;
		
		// version 8 and later use the type that carries a long length
		if (context.protocolVersion >= 8) {
			// 32777 is 0x8009 and 32772 is 0x8004. The value doubles as the column type that
			// storeBytes passes to initIndicators, and 32777 selects the byte-plus-long length
			// layout in readValue, writeValue and writeStream.
			scale = 32777;
		}
		else {
			scale = 32772;
		}		
	}
   	
	/**
	 * Initialize the indicators for the specified column
	 * @param column  column descriptor for this column (could be IN, OUT or IN/OUT)
	 * @param type    type of this column
	 * @param precision  precision of the column's data
	 * @param scale   scale of the column's data
	 * @param longLength  length of the column's data
	 */	
	@Override
	final public void initIndicators(ColumnDescriptor column, int type, int precision, int scale, long longLength) {

		// Both BLOB wire types keep the caller's type and any non-zero length. Every other type is
		// replaced by this connection's scale, and its length comes from longLength.
		if (type == 32777 || type == 32772) {
			// a missing length is replaced by the maximum
			if (column.length == 0 || column.byteLength == 0){
				column.length = Integer.MAX_VALUE;
				column.byteLength = Integer.MAX_VALUE;
			}
			column.typeCode = type;
		}
		else {
			// Zero, or a length that does not fit an int, means the length is taken as unbounded.
			if (longLength == 0L || longLength > Integer.MAX_VALUE)
			{
				column.length = Integer.MAX_VALUE;
				column.byteLength = Integer.MAX_VALUE;
			}
			else
			{
				column.length = (int)longLength;
				// Doubling above Integer.MAX_VALUE >> 1 (1073741823) would overflow an int, so
				// byteLength is capped. For example, length 100 gives byteLength 200, and length
				// 1200000000 gives Integer.MAX_VALUE.
				if (column.length > (Integer.MAX_VALUE >> 1))
					column.byteLength = Integer.MAX_VALUE;
				else
					column.byteLength = column.length << 1;
			}
			column.longLength = longLength;
			column.typeCode = this.scale;
		}
		// Flags and offset are reset on every path.
		column.flags = 0;
		column.offset = 0;
	}
	


	/**
	 * Create an object to represent a value of this type from the server
	 * @param  column  column descriptor for column this is for
	 * @return DB2Data object
	 */
	@Override
	public DB2Data readValue(ColumnDescriptor column) {
		return new BlobData(((ConnectionBase)context.baseConnection).driver,
							context);
	}

	/**
	 * Read a BLOB value from the DRDA stream.
	 * @param request  the Request reading from
	 * @param stream   the stream being read from
	 * @param column   the column being read
	 * @param data     the object to set the value in
	 */
	@Override
	public final void readInto(DrdaRequest request, DrdaStream stream, ColumnDescriptor column, DB2Data2 data) throws DataException, SQLException {
		
		BlobData toSet = (BlobData)data;

		// Stays 0 when only the 4-byte length is read, so the in-place branch below is reached
		// only through the long-length layout.
		byte drdaType = 0;
		long length = 0L;
		
		// -32759 is type 32777 seen as a short
		if ((short)column.typeCode == -32759)
		{
			drdaType = stream.readByte();
			length = stream.readLong();
		}
		else
			length = stream.readInt();
		
		toSet.setByte(drdaType);
		toSet.setLong(length);

		// 1: the data follows in place
		if (drdaType == 1)
		{
			int actualLength = (int)length;
			byte[] scratch = toSet.getScratch(actualLength);
			stream.readBytes(scratch, 0, actualLength);
			toSet.setData(scratch);
			toSet.setNullable(false);
			return;
		}
		// An empty value without in-place data has nothing more to read and is marked not
		// nullable.
		if (length == 0L)
		{
			toSet.setNullable(false);
			return;
		}
		// 3: an 8-byte locator token follows
		if (drdaType == 3)
		{
			// The value's token array is filled when it has one; otherwise a new 8-byte array is
			// used.
			byte[] token = toSet.getTokenCopy();
			if (token == null)
				token = new byte[8];
			
			stream.readBytes(token, 0, 8);
			toSet.setToken(token);
			toSet.setDrdaSource((DrdaStatement)request);
			toSet.setNullable(true);
			toSet.setDirty(false);
		}
		else
		{
			toSet.setNullable(true);
		}
		
		if (toSet.isNull2())
		{
			if (column.nullable)
				request.sendNullableColumn(column);
			else
				request.sendColumn(column);
		}
		return;
	}

	/**
	 * Write FDOCA value to stream.
	 * @param request  the Request to write to
	 * @param dss      the DssBuffer to write to
	 * @param column   the column to be read
	 * @param data     the value that needs to be written into <VALDATA>
	 */
	@Override
	final public void writeInto(DrdaRequest request, DssBuffer dss, ColumnDescriptor column, DB2Data2 data) throws SQLException, DataException {

		// The long layout sends marker byte 2 and then an 8-byte length. The other layout sends a
		// 4-byte length. The value bytes follow only when the length is non-zero.
		long length = data.getLong();
		if (column.typeCode == 32777)
		{
			((DrdaProtocol)request).dssBuffer.writeByte(2);
			((DrdaProtocol)request).dssBuffer.writeLong(length);
			if (length != 0L)
			{
				column.value = data;
				request.sendNullableColumn(column);
			}
		}
		else
		{
			((DrdaProtocol)request).dssBuffer.writeInt((int)length);
			if (length != 0L)
			{
				column.value = data;
				request.sendNullableColumn(column);
			}
		}
	}

	/**
	 * Write an array of bytes to a stream.
	 *@param request  The connection which calls this method
	 *@param dss      The communications buffer over which data goes
	 *@param column   The column we're currently writing
	 *@param value    The bytes we're writing.
	 *@param offset   The offset into the value-array
	 *@param length   The length of the data to write
	 */
	@Override
	final public void writeBytes(DrdaRequest request, DssBuffer dss, ColumnDescriptor column, byte[] value, int offset, int length)
		throws SQLException, DataException {
		// storeBytes must run first because it sets column.value and the indicators that
		// writeValue reads.
		storeBytes(column, value, offset, length);
		writeInto(request, dss, column, column.value);
	}

	/**
	 * Write an array of bytes to a stream.
	 *@param request  The connection which calls this method
	 *@param dss      The communications buffer over which data goes
	 *@param column   The column we're currently writing
	 *@param value    The bytes we're writing.
	 *@param offset   The offset into the value-array
	 *@param length   The length of the data to write
	 */
	@Override
	final public void writePadded(DrdaRequest request, DssBuffer dss, ColumnDescriptor column, byte[] value, int offset, int length)
		throws SQLException, DataException {
		storeBytes(column, value, offset, length);
		writeInto(request, dss, column, column.value);
 	}
	
	/**
	 * Write a string to a stream.
	 *@param request  The connection which calls this method
	 *@param dss      The communications buffer over which data goes
	 *@param column   The column we're currently writing
	 *@param value    The characters we're writing.
	 */
	@Override
	final public void writeString(DrdaRequest request, DssBuffer dss, ColumnDescriptor column, String value)
		throws SQLException, DataException {
		byte[] bytes = StringUtil.encode(value, null, context.exceptionFactory);
		storeBytes(column, bytes, 0, bytes.length);
		writeInto(request, dss, column, column.value);
	}	
		
	/**
	 * Write a stream value; its length is sent as -1.
	 *@param request  The connection which calls this method
	 *@param dss      The communications buffer over which data goes
	 *@param column   The column we're currently writing
	 *@param value    The stream being written.
	 */
	@Override
	final public void writeStream(DrdaRequest request, DssBuffer dss, ColumnDescriptor column, InputStream value)
		throws SQLException, DataException {
		// Uses the same length layout as writeValue, with -1 in place of a length.
		if (column.typeCode == 32777)
		{
			dss.writeByte(2);
			dss.writeLong(-1L);
		}
		else
		{
			dss.writeInt(-1);
		}
		request.sendNullableColumn(column);
} //end writeStream
	

	/**
	 * Write the header for this datatype
	 * @param request request with connection to driver
	 * @param column   the column to be read
	 * @param data     the value that needs to be written into <VALDATA>
	 * @param stream   DRDA stream for storing the datatype header info.
	 * @return         always false
	 */
	@Override
	public final boolean writeValue(DrdaRequest request, ColumnDescriptor column, DB2Data data, byte[] stream, int offset, boolean writeNull)
		throws DataException, SQLException {

		int fddcaLength = -1;
		if (!context.supportsLobs) {
			if (data == null || data.isNull()) {
			}
			else {
				data.convertStream(converter);
			}
		}
		
		// type byte, then the two bytes of the scale
		stream[offset] =
			(byte)(((DrdaDataType)column.dataType).drdaType+((noNullIndicator||!column.nullable)?0:1));
		// The scale goes high byte first, so 32777 is sent as 0x80, 0x09.
		stream[offset+1] = (byte)((column.dataType.scale>>8) & 0xff);
		stream[offset+2] = (byte)(column.dataType.scale & 0xff);
		
		return false;
		
	} //end writeHeader

	/**
	 * Write the scale to the outbound stream.
	 * 
	 * @param request  the connection object
	 * @param dss      the buffer that has to be sent over the wire
	 * @param column   the first column
	 * @param data     the data array
	 */
	@Override
	public final void writeLobValue(DrdaRequest request, DssBuffer dss, ColumnDescriptor column, DB2Data2 data, short scale, int maximumLength) throws SQLException, DataException {
		writeLobStream(dss, data, scale, maximumLength);
	} //end writeScaled
	
	/**
	 * Instruct the Column to store a byte array in a BlobData wrapper.
	 * @param column  the place where the data is to be transfered
	 * @param data    the data to put in the column
	 * @param offset   the start in the data buffer.
	 * @param maxLength the length.  This can be different from the actual data length
	 */
	private final void storeBytes(ColumnDescriptor column, byte[] data, int offset, int maxLength)
		throws SQLException {
		DB2Data2 dataIn = (DB2Data2)column.getValue();
		// Any non-BlobData value is replaced. The cast below requires the resulting value to be
		// a BlobData.
		if (!(dataIn instanceof BlobData)) {
			dataIn =
				new BlobData(((ConnectionBase)context.baseConnection).driver,
							   context);
			column.setValue(dataIn);
		}
		BlobData blob = (BlobData)dataIn;
		// A whole array is handed over as is. Only a sub-range is copied into a new array of
		// maxLength bytes first.
		if (offset == 0 &&  maxLength == data.length) {
			blob.setBytes(data);
		}
		else {
			byte[] source = new byte[maxLength];
			System.arraycopy(data, offset, source, 0, maxLength);
			blob.setBytes(source);
		}
		column.value = dataIn;
		// Passing scale as the type takes the first branch of initIndicators, which keeps a
		// non-zero column length rather than using maxLength.
		initIndicators(column, scale, 0, 0, maxLength);
	} //end storeBytes
	
}
