package com.wm.jdbc.db2.drda.datatypes;

import com.wm.jdbc.db2base.ConnectionBase;
import com.wm.jdbc.db2base.DoubleFormatter;
import com.wm.dd.db2util.CharsetConverter;
import com.wm.dd.db2util.DataException;

import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.data.DB2DataString;
import com.wm.jdbc.db2.data.DB2DataVarBinary;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2.drda.DrdaConstants2;
import com.wm.jdbc.db2.drda.DrdaCursor;
import com.wm.jdbc.db2.drda.DrdaProtocol;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.DssBuffer;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;

/**
 * Datatype for CHAR FOR BIT DATA, for built-in JDBC types
 *
*/
public class CharForBitDataType extends BufferedType {
	
	private static String revision = "$Revision: #1 $";

	/**
	 * Starts as the shared default array and is replaced by this instance's own array in
	 * writeDouble when it is too short.
	 */
	private char[] charBuffer5 = DrdaConstants2.EMPTY_CHARS;

	/**
	 * Eight bytes fit the largest raw encoding written here (long or double). It is reused by
	 * every write method of this instance.
	 */
	private byte[] byteBuffer;

	/**
	 * Constructor
	 */
	public CharForBitDataType(DrdaConnection context) {
		super(context,
			  (short) 38,
			  452,
			  "CHAR FOR BIT DATA",
			  Types.BINARY
			  );

		preferString = false;
		precision = 254;
		// Both are 254, which keeps the fixed length within the single length byte that
		// writeHeader sends.
		scale = precision;

		formatPattern = context.ccsidSbcsName;			
		formatter = context.ccsidMixedConverter;
		format = context.ccsidSbcsName;
		converter = context.ccsidMixedConverter;

		// With a converter, values are exposed as CHAR text instead of binary.
		isBinaryType = (formatter == null);
		if (!isBinaryType)
			jdbcType = Types.CHAR;
		
		// Allocate for long integers.
		byteBuffer = new byte[8];
	}

	/**
	 * Create the padding buffer of encoded blanks when one does not exist.
	 */
	@Override
	protected void disableCheck() {
		try {
			CharsetConverter temp = (converter != null) ? converter : context.ccsidSbcsConverter;
			// Padding is precision blanks, encoded with the column's converter or the connection
			// default.
			char[] chars = new char[precision];
			Arrays.fill(chars, ' ');

			buffer = temp.encode(chars, 0, precision);
		}
		catch (Exception e) {
			 // If encoding fails, the padding falls back to single-byte blanks.
			 buffer = new byte[precision];
			 Arrays.fill(buffer, (byte)' ');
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
	public final void initIndicators(ColumnDescriptor column, int type, int precision, int scale, long longLength) {
		column.length = type;
		// For this type the column type is its fixed byte size. For example, type 10 gives length
		// 10 and byteLength 10.
		column.length = type;
		column.flags    = 0;
		column.offset   = 0;
		column.byteLength = type;
	}

	/**
	 * Create an object to represent a value of this type from the server
	 * @param  column  column descriptor for column this is for
	 * @return DB2Data object
	 */
	@Override
	public DB2Data readValue(ColumnDescriptor column) {
		if (formatter == null)
			return new DB2DataVarBinary(((ConnectionBase)context.baseConnection).driver, column.length);
		else
			return new DB2DataString(((ConnectionBase)context.baseConnection).driver, column.length);
	}
	

	/**
	 * Read bytes from the DRDA stream.
	 *@param stream  DRDA stream to read from
	 *@param column   column information; its type gives the number of bytes read
	 *@param value  the array where the bytes will get stored
	 *@param valueOffset The starting position within the byte buffer to store the data
	 *@param length   not used
	 *@return        the stream's result
	 */
	@Override
	public final int readBytes(DrdaStream stream, ColumnDescriptor column, byte[] value, int valueOffset, int length)
			throws DataException, SQLException {
		// Always reads exactly column.length bytes, because the value is fixed-length.
		return stream.readBytes(value, valueOffset, column.length);
	} //end readBytes


	/**
	 * Write an array of bytes to a stream, padded to the column's size.
	 *@param request  The connection which calls this method
	 *@param dss      The communications buffer over which data goes
	 *@param column   The column we're currently writing
	 *@param value    The bytes we're writing.
	 *@param offset   The offset into the value-array
	 *@param length   The length of the data to write
	 */
	@Override
	public final void writeBytes(DrdaRequest request, DssBuffer dss, ColumnDescriptor column, byte[] value, int offset, int length)
		throws DataException, SQLException {
		// The check happens before anything is written. Shorter values are padded to exactly
		// column.length bytes; for example, 4 bytes into a 10-byte column adds 6 padding bytes.
		if (length > column.length)
			throw createOverflowException();
		dss.writeBytesRange(value, offset, length);
		int needed = column.length-length;
		if (needed > 0) {
			if (buffer == null) {
				disableCheck();
			}
			dss.writeBytesRange(buffer, 0, needed);
		}
	}

	/**
	 * Read chars from the DRDA stream.
	 *@param stream  DRDA stream to read from
	 *@param column   column information
	 *@param value  the array where the chars will get stored
	 *@param valueOffset The starting position within the char buffer to store the data
	 *@param length   not used
	 *@return        the stream's result
	 */
	@Override
	public final int readChars(DrdaStream stream, ColumnDescriptor column, char[] value, int valueOffset, int length)
		throws DataException, SQLException {
			return stream.readChars(value, valueOffset, column.length, column.converter);
	}//end readChars

	/**
	 * Write an array of chars to a stream, padded to the column's size.
	 *@param request  The connection which calls this method
	 *@param dss      The communications buffer over which data goes
	 *@param column   The column we're currently writing
	 *@param value    The chars we're writing.
	 *@param offset   The offset into the value-array
	 *@param length   The length of the data to write
	 */	
	@Override
	public final void writeChars(DrdaRequest request, DssBuffer dss, ColumnDescriptor column, char[] value, int offset, int length)
		throws DataException, SQLException {
		// The encoded length is known only after writing, so on overflow the encoded bytes are
		// already in the buffer when the exception is thrown.
		int	 reallen  = dss.writeEncodedChars(value, offset, length, converter);
		int remainder = column.length - reallen;
		if (remainder < 0)
			throw createOverflowException();
		if (remainder > 0) {
			if (buffer == null) {
				disableCheck();
			}
			dss.writeBytesRange(buffer, 0, remainder);		
		}
	}//end writeChars


	/**
	 * Read a string from the DRDA stream
	 *@param stream  DRDA stream to read from
	 *@param column   column information
	 *@return        string
	 */
	@Override
	public final String readString(DrdaStream stream, ColumnDescriptor column)
		throws SQLException, DataException {		
		if (column.converter == null)
			throw column.dataType.createUnsupportedException();

		return stream.readStringWithConverter(column.length, column.converter);
	}

	
	/**
	 * Write a string to a stream, padded to the column's size.
	 *@param request  The connection which calls this method
	 *@param dss      The communications buffer over which data goes
	 *@param column   The column we're currently writing
	 *@param value    The characters we're writing.
	 */
	@Override
	public final void writeString(DrdaRequest request, DssBuffer dss, ColumnDescriptor column, String value)
		throws SQLException, DataException {
		if (converter == null)
			throw column.dataType.createUnsupportedException();

		// As in writeChars, an overflow is detected after the encoded string has been written.
		int reallen = dss.writeEncodedString(value, converter);
		int remainder = column.length - reallen;

		if (remainder < 0)
			throw createOverflowException();

		if (remainder > 0) {
			if (buffer == null) {
				disableCheck();
			}
			dss.writeBytesRange(buffer, 0, remainder);		
		}
	}
	
	
	@Override
	final public void writeBoolean(DrdaRequest request, DssBuffer dss, ColumnDescriptor column, boolean value)
		throws SQLException, DataException {
			// Without a converter, values go as raw bytes padded by writeBytes; with one, they go
			// as text.
			if (converter == null) {
				byteBuffer[0] = value ? (byte)1 : (byte)0;
				writeBytes(request, dss, column, byteBuffer, 0, 1);
			}
			else if (column.length < 5) {
				writeString(request, dss, column, value ? "t" : "f");
			}
			else
				writeString(request, dss, column, Boolean.toString(value));
	}
	
	@Override
	final public void writeByte(DrdaRequest request, DssBuffer dss, ColumnDescriptor column, byte value)
		throws SQLException, DataException {
			if (converter == null) {
				byteBuffer[0] = value;
				writeBytes(request, dss, column, byteBuffer, 0, 1);
			}
			else
				writeString(request, dss, column, Byte.toString(value));
	}	

	@Override
	final public void writeShort(DrdaRequest request, DssBuffer dss, ColumnDescriptor column, short value)
		throws SQLException, DataException {
			if (converter == null) {
				int size = writeShort(value, byteBuffer, 0, 2);
				writeBytes(request, dss, column, byteBuffer, 0, size);
			}
			else
				writeString(request, dss, column, Short.toString(value));
	}	

	@Override
	final public void writeInt(DrdaRequest request, DssBuffer dss, ColumnDescriptor column, int value)
		throws SQLException, DataException {
			if (converter == null) {
				int size = writeInt(value, byteBuffer, 0, 4);
				writeBytes(request, dss, column, byteBuffer, 0, size);
			}
			else
				writeString(request, dss, column, Integer.toString(value));
	}

	@Override
	final public void writeLong(DrdaRequest request, DssBuffer dss, ColumnDescriptor column, long  value)
		throws SQLException, DataException {
			if (converter == null) {
				int size = writeLong(value, byteBuffer, 0, 8);
				writeBytes(request, dss, column, byteBuffer, 0, size);
			}
			else
				writeString(request, dss, column, Long.toString(value));
	}	

	@Override
	final public void writeFloat(DrdaRequest request, DssBuffer dss, ColumnDescriptor column, float value)
		throws SQLException, DataException {
			if (converter == null) {
				int size = writeFloat(value, byteBuffer, 0, 4);
				writeBytes(request, dss, column, byteBuffer, 0, size);
		}
			else
				writeString(request, dss, column, Float.toString(value));
	}	
	
	@Override
	final public void writeDouble(DrdaRequest request, DssBuffer dss, ColumnDescriptor column, double value)
		throws SQLException, DataException {
		if (converter == null) {
			int size = writeDouble(value, byteBuffer, 0, 8);
			writeBytes(request, dss, column, byteBuffer, 0, size);
		}
		else {
			if (!((ConnectionBase)context.baseConnection).driver.useJavaDoubleFormat())
			{
				// The grown 32-char array replaces the default and is kept for later calls.
				if (charBuffer5.length < 32)
					charBuffer5 = new char[32];
				String v = DoubleFormatter.format(value, charBuffer5);
				writeString(request, dss, column, v);
					
			}
			else
				writeString(request, dss, column, Double.toString(value));
		}
	}		
	
	@Override
	final public void writeDecimal(DrdaRequest request, DssBuffer dss, ColumnDescriptor column, BigDecimal value)
		throws SQLException, DataException {
			// Decimals always go as text, so without a converter writeString throws the
			// unsupported exception.
			writeString(request, dss, column, value.toString());
	}

	/**
	 * Write the header for this datatype
	 *@param request request with connection to driver
	 *@param column   the column to be read
	 *@param data     the value that needs to be written into <VALDATA>
	 *@param stream   DRDA stream for storing the datatype header info.
	 *@return true if another datatype wrote the header instead.
	 */
	@Override
	public final boolean writeValue(DrdaRequest request, ColumnDescriptor column, DB2Data data, byte[] stream, int offset, boolean writeNull)
		throws DataException, SQLException {

		// set when the value has to be sent as another datatype
		boolean fallbackValue = false;
		
		// When writeNull is false, the header is always written as this type without any length
		// check.
		if (writeNull) {
			if (context.useFallbackType) {
				fallbackValue = true;
			}
			else if (data != null && !data.isNull()) {
				int length = data.getLength();
				if (length == -1) {
					// length still unknown: send a locator, or convert the stream to learn it
					if (context.supportsLobs && data.isReusable() && !(request instanceof DrdaCursor)) {
						column.dataType =
							((DrdaProtocol) request).connection.getDataType(201);
						// The locator type's indicators must be set before its own writeHeader
						// runs.
						column.dataType.initIndicators(column, column.dataType.scale, 0, 0, length);
						column.dataType.writeValue(request, column, data, stream, offset, writeNull);
						return true;
					}
					length = data.convertStream(converter);
				}
				
				// Empty values and values longer than the fixed size are sent as type 41 instead
				// of being truncated or padded.
				if (length < 1 || length > column.length) {
					fallbackValue = true;
				}
			}
			else {
				// A null or missing value is also sent as type 41.
				fallbackValue = true;
			}
		}

		if (fallbackValue) {
			column.dataType =
				((DrdaProtocol) request).connection.getDataType(41);
			column.dataType.writeValue(request, column, data, stream, offset, writeNull);
			return true;
		}
		stream[offset] = (byte)(((DrdaDataType)column.dataType).drdaType+((noNullIndicator||!column.nullable)?0:1));
		stream[offset+1] = 0;
		// The fixed length goes as two bytes with a zero high byte, so only types up to 255 fit.
		// For example, 254 is sent as 0x00, 0xFE.
		stream[offset+2] = (byte)column.length;
		
		return false;

	
	} //end writeHeader

	
}
