/*
 * Reads and writes fixed-length character columns in the DRDA format. Every write path, whether
 * for text, chars, raw bytes, numbers, dates or booleans, emits exactly column.length bytes: the
 * payload followed by blank padding from a lazily built buffer, or an overflow exception when the
 * payload is too long. Reads ask the stream for column.length bytes through the column's
 * converter. writeValue decides, for each parameter, whether a fixed-length descriptor fits or
 * whether the column's data type must be replaced by another type that then writes the descriptor.
 * reconfigure picks a replacement type from the null-indicator flag and the CCSID.
 */
package com.wm.jdbc.db2.drda.datatypes;

import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.data.DB2DataString;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2.drda.DrdaConstants2;
import com.wm.jdbc.db2.drda.DrdaCursor;
import com.wm.jdbc.db2.drda.DrdaProtocol;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.DssBuffer;
import com.wm.jdbc.db2base.ConnectionBase;
import com.wm.jdbc.db2base.DoubleFormatter;
import com.wm.jdbc.db2base.TimestampValue;
import com.wm.dd.db2util.DataException;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Arrays;

/**
 * Description : "Fixed Length Character String Data" data types.
 */

public class FixedCharType extends BufferedType {

    private static String revision = "$Revision: #2 $";

    /**
     * Scratch space for DoubleFormatter. writeDouble grows it to 32 chars on first use, and later
     * calls on this instance reuse it.
     */
    private char[] conversionBuffer = DrdaConstants2.EMPTY_CHARS;

    /**
     * Text and blank padding are both encoded with the client mixed-CCSID converter. precision is
     * 32765 on iSeries and 254 elsewhere, and it sets how many blanks the padding buffer holds.
     */
    public FixedCharType(DrdaConnection context) {
        super(context, (short)60, 452, "CHAR", 1);

	isCharType = true;
        noNullIndicator = false;
        if( context.isIseries() )
            precision = 32765;
        else
            precision = 254;
        scale = precision;
        formatPattern = context.ccsidGraphicName;
        formatter = context.ccsidGraphicConverter;
        format = context.clientCcsidMixedName;
        converter = context.clientCcsidMixedConverter;
    }

    // Fills the padding buffer with encoded blanks
    @Override
    protected void disableCheck() {
	// Encodes precision blanks so that the padding matches the converter's encoding of a space. If
	// encoding throws for any reason, raw 0x20 bytes are used instead. Writers send only the first
	// endlen bytes of this buffer.
	try {
	    char[] blanks = new char[precision];
	    Arrays.fill(blanks, ' ');
	    buffer = converter.encode(blanks, 0, precision);
	} catch (Exception ex) {
	    buffer = new byte[precision];
	    Arrays.fill(buffer, (byte)' ');
	}
    }
    
    @Override
    public DB2Data readValue(ColumnDescriptor column) {
	return new DB2DataString(((ConnectionBase)context.baseConnection).driver,
				 column.length);
    }    
    
    @Override
    public DrdaDataType reconfigure(boolean noNullIndicator,
				    int length,
				    int ccsid) {
	// When noNullIndicator is set, type 38 is returned before the CCSID is examined, and the
	// length argument is never consulted.
	if (noNullIndicator)
	    return context.getDataType(38);
	else {
	    if (ccsid == 1200 || ccsid == 13488)
		return context.getDataType(54); // UCS2
	    else
		return this; // other CCSIDs keep this type
	}
    }
    
    
    @Override
    public final String readString(DrdaStream stream,
				   ColumnDescriptor column)
	throws DataException, SQLException {
	
	// The width is fixed, so the stream is asked for column.length bytes whatever the value's
	// content.
	return stream.readStringWithConverter(column.length, column.converter);
    }
    
    @Override
    public final void writeString(DrdaRequest request,
				  DssBuffer buffer,
				  ColumnDescriptor column,
				  String str)
	throws DataException, SQLException {
	
        // writeEncodedString returns the number of encoded bytes written, so endlen is the padding
        // still owed. E.g. with column.length 10, a string encoding to 4 bytes gives endlen 6,
        // while one encoding to 12 bytes gives -2 and an overflow exception.
        int endlen = column.length - buffer.writeEncodedString(str, converter);
	if (endlen < 0)
	    throw createOverflowException();
	else if (endlen > 0) {
	    // We must pad out data with space bytes. If none was received
	    // yet, create a buffer with space bytes
	    if (super.buffer == null)
		disableCheck();
	    
	    // super.buffer is needed because the DssBuffer parameter shadows the inherited padding
	    // field.
	    buffer.writeBytesRange(super.buffer, 0, endlen);
	    
	}
    }    
    
    @Override
    public final int readChars(DrdaStream stream,
			       ColumnDescriptor column,
			       char[] data,
			       int offset,
			       int len)
	throws DataException, SQLException {
	
	// The len argument is not passed on: the stream reads column.length bytes into data at offset,
	// decoded with the column's converter.
	return stream.readChars(data, offset, column.length, column.converter);
    }

    @Override
    public final void writeChars(DrdaRequest request,
				 DssBuffer buffer,
				 ColumnDescriptor column,
				 char[] data,
				 int offset,
				 int len)
	throws DataException, SQLException {

        // Follows the same padding rule as writeString, measured in encoded bytes rather than
        // chars. With a multi-byte encoding, text can therefore overflow even when len is within
        // column.length.
        int endlen = column.length - buffer.writeEncodedChars(data,
					      offset,
					      len,
					      converter);

	if (endlen < 0)
	    throw createOverflowException();
	else if (endlen > 0) {
	    // We must pad out data with space bytes. If none was received
	    // yet, create a buffer with space bytes
	    if (super.buffer == null)
		disableCheck();
		
	    buffer.writeBytesRange(super.buffer, 0, endlen);
	    
	}
    }

    @Override
    public final int readBytes(DrdaStream stream,
			       ColumnDescriptor column,
			       byte[] data,
			       int offset,
			       int len)
	throws DataException, SQLException {

	// As in readChars, len is ignored, and column.length raw bytes are read without conversion.
	return stream.readBytes(data, offset, column.length);
    }    

    @Override
    public final void writeBytes(DrdaRequest request,
				 DssBuffer buffer,
				 ColumnDescriptor column,
				 byte[] data,
				 int offset,
				 int len)
	throws DataException, SQLException {
	
	// Raw bytes bypass the converter, so the length is checked up front. E.g. 3 bytes into a
	// length-8 column are followed by 5 padding bytes.
	if (len > column.length)
	    throw createOverflowException();

	buffer.writeBytesRange(data, offset, len);
	int endlen = column.length - len;
	if (endlen > 0) {
	    // We must pad out data with space bytes. If none was received
	    // yet, create a buffer with space bytes
	    if (super.buffer == null)
		disableCheck();

	    buffer.writeBytesRange(super.buffer, 0, endlen);
	    
	}
    }
    
    
    @Override
    public final void writeDate(DrdaRequest request,
				   DssBuffer buffer,
				   ColumnDescriptor column,
				   TimestampValue value)
	throws SQLException, DataException {

	// A date is sent as the first ten characters of the value's string form, then padded or
	// rejected by writeString like any other text.
	writeString(request, buffer, column, value.toString().substring(0, 10));
    }
    
    @Override
    public final void writeTime(DrdaRequest request,
				   DssBuffer buffer,
				   ColumnDescriptor column,
				   TimestampValue value)
	throws SQLException, DataException {
	
	writeString(request, buffer, column, value.toTimeString());
    }
    
    @Override
    public final void writeTimestamp(DrdaRequest request,
					DssBuffer buffer, 
					ColumnDescriptor column, 
					TimestampValue value)
	throws SQLException, DataException {
	
	writeString(request, buffer, column, value.toString());
    }

    @Override
    public final void writeBoolean(DrdaRequest request, 
				      DssBuffer buffer,
				      ColumnDescriptor column,
				      boolean value) 
        throws SQLException, DataException {    
	    
	// Columns shorter than five get "t" or "f" because "false" needs five characters. E.g. length
	// 4 receives "t" plus padding, and length 5 receives "false" with no padding.
	if (column.length < 5)
	    writeString(request, buffer, column, (value)?"t":"f");
	else
	    writeString(request, buffer, column, String.valueOf(value));
    	
    }


    @Override
    public final void writeByte(DrdaRequest request, 
				   DssBuffer buffer,
				   ColumnDescriptor column,
				   byte value) 
        throws SQLException, DataException {    
	    
	writeString(request, buffer, column, Byte.toString(value));
    }
        
    @Override
    public final void writeShort(DrdaRequest request, 
				 DssBuffer buffer,
				 ColumnDescriptor column,
				 short value) 
        throws SQLException, DataException {    
	    
	writeString(request, buffer, column, Short.toString(value));
    }
        
    @Override
    public final void writeInt(DrdaRequest request, 
				  DssBuffer buffer,
				  ColumnDescriptor column,
				  int value) 
        throws SQLException, DataException {    
	    
	// All numeric writers go through writeString, so their decimal text gets the same padding and
	// overflow check. E.g. Integer.MIN_VALUE is eleven characters and overflows a length-10 column
	// under a one-byte-per-char encoding.
	writeString(request, buffer, column, Integer.toString(value));
    }
        
    @Override
    public final void writeLong(DrdaRequest request, 
				   DssBuffer buffer,
				   ColumnDescriptor column,
				   long value) 
        throws SQLException, DataException {    
	    
	writeString(request, buffer, column, Long.toString(value));
    }
        
    @Override
    public final void writeFloat(DrdaRequest request, 
				    DssBuffer buffer,
				    ColumnDescriptor column,
				    float value) 
        throws SQLException, DataException {    
	    
	writeString(request, buffer, column, Float.toString(value));
    }

    @Override
    public final void writeDouble(DrdaRequest request, 
				     DssBuffer buffer,
				     ColumnDescriptor column,
				     double value) 
        throws SQLException, DataException {    
	    
	// A driver setting chooses between Double.toString and DoubleFormatter, which writes into the
	// reused scratch array.
	if ( ((ConnectionBase)context.baseConnection).driver.useJavaDoubleFormat() ) {
	    writeString(request, buffer, column, Double.toString(value));
	} else {
	    if (conversionBuffer.length < 32)
		conversionBuffer = new char[32];
	    
	    writeString(request, buffer, column,
			DoubleFormatter.format(value, conversionBuffer));
	}
    }
    
    @Override
    public final void writeDecimal(DrdaRequest request, 
					 DssBuffer buffer,
					 ColumnDescriptor column,
					 BigDecimal value) 
        throws SQLException, DataException {    
	    
	writeString(request, buffer, column, value.toString());
    }

    @Override
    public final boolean writeValue(DrdaRequest request,
				    ColumnDescriptor column,
				    DB2Data data,
				    byte[] buffer,
				    int offset,
				    boolean withIndicator)
	throws DataException, SQLException {
	
	// Returns true when the column's data type was replaced and the replacement wrote the
	// descriptor. Returns false when this type wrote its own three-byte header at buffer[offset].
	boolean useFdocadata = false;

	// If an indicator is expected, check whether the fixed length can
	// be used; otherwise switch to another type and write the
	// descriptor through it
	if (withIndicator) {
	    // These checks run only when withIndicator is set; otherwise the fixed header below is
	    // written. The connection flag forces the switch for every value.
	    if (context.alwaysUseVariableTypes)
		useFdocadata = true;
	    else {
		if (data == null || data.isNull()) 
		    useFdocadata = true;
		else {
		    int len = data.getLength();
		    
		    // A length of -1 takes one of two routes: the value goes out through type 207, or
		    // convertStream measures it with this type's converter.
		    if (len == -1) {
			if (context.supportsLobs &&
			    data.isReusable() &&
			    !(request instanceof DrdaCursor)) {
			    
			    // Type 207 is chosen only when the connection supports LOBs, the data is reusable
			    // and the request is not a cursor. Its initIndicators receives that type's own
			    // scale as the type, zero flags and CCSID, and the -1 length.
			    column.dataType = ((DrdaProtocol) request).connection.getDataType(207);
			    column.dataType.initIndicators(column,
						    column.dataType.scale, 0, 0, len);
			    column.dataType.writeValue(request, column, data,
						buffer, offset, withIndicator);
			    return true;
			}
			else 
			    len = data.convertStream(converter);
		    }

		    // An empty value (length 0) or one longer than the column, e.g. 12 into length 10,
		    // cannot use the fixed form.
		    if (len < 1 || len > column.length)
			useFdocadata = true;
		}
	    }
	}
	
	if (useFdocadata) {
	    // The swap to type 63 is stored on the column descriptor, not only for this call, and the
	    // new type writes the descriptor.
	    column.dataType = ((DrdaProtocol) request).connection.getDataType(63);
	    column.dataType.writeValue(request, column, data, buffer, offset, withIndicator);
	    return true;
	}
	else {
	    // Three bytes: the type code (plus one when a null indicator is sent), then column.length
	    // as two big-endian bytes.
	    buffer[offset] = (byte)(((DrdaDataType)column.dataType).drdaType + (((noNullIndicator || !column.nullable)) ? 0 : 1));
	    // E.g. column.length 300 is sent as 0x01 followed by 0x2C.
	    buffer[offset+1] = (byte)(column.length >> 8);
	    buffer[offset+2] = (byte)column.length;
	    return false;
	}
    }
}
