/*
 * Reads and writes fixed-length character columns using the connection's single-byte CCSID
 * converter for both text and padding. Each write pads the encoded payload with encoded blanks up
 * to column.length, or throws an overflow exception. Reads request column.length bytes from the
 * stream. writeValue either writes a three-byte fixed descriptor or hands the column to another
 * data type that writes its own. reconfigure maps the null-indicator flag and certain CCSIDs to
 * other types.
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
 * Description : unicode "Fixed Length Character String Data" data types.
 */

public class UnicodeCharType extends BufferedType {

    private static String revision = "$Revision: #2 $";

    /**
     * Scratch chars for DoubleFormatter, enlarged to 32 on first use in writeDouble and then kept
     * for later calls on this instance.
     */
    private char[] conversionBuffer = DrdaConstants2.EMPTY_CHARS;

    /**
     * Unlike the mixed-CCSID fixed type, formatter and converter here are both the single-byte
     * CCSID converter. precision, 32765 on iSeries and 254 elsewhere, sizes the padding buffer.
     */
    public UnicodeCharType(DrdaConnection context) {
        super(context, (short)48, 452, "CHAR", 1);

	isCharType = true;
        noNullIndicator = false;
        if( context.isIseries() )
            precision = 32765;
        else
            precision = 254;
        scale = precision;
        formatPattern = context.ccsidSbcsName;
        formatter = context.ccsidSbcsConverter;
        format = context.ccsidSbcsName;
        converter = context.ccsidSbcsConverter;
    }

    // Fills the padding buffer with encoded blanks
    @Override
    protected void disableCheck() {
	// Padding is precision blanks encoded by the converter. If encoding throws, plain 0x20 bytes
	// of the same count are used instead.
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
    public DrdaDataType reconfigure(boolean noNullIndicator,
				    int length,
				    int ccsid) {
	// noNullIndicator wins over the CCSID and yields type 38. CCSID 13488 is not among the cases,
	// so it falls through to the default and keeps this type.
	if (noNullIndicator)
	    return context.getDataType(38);
	else {
	    switch (ccsid) {
	    case 1200:
		return context.getDataType(54); // UCS2
	    case 1386:
	    case 1208:
		return context.getDataType(60);
	    default:
		;
	    }
	}

	return this; // other CCSIDs keep this type
    }
    
    @Override
    public DB2Data readValue(ColumnDescriptor column) {
	return new DB2DataString(((ConnectionBase)context.baseConnection).driver,
				 column.length);
    }    

    @Override
    public final String readString(DrdaStream stream, ColumnDescriptor column)
        throws DataException, SQLException 
    {
	// Reads a fixed width of column.length bytes through the column's converter, not through this
	// type's converter.
	return stream.readStringWithConverter(column.length, column.converter);
    }
    
    @Override
    public final void writeString(DrdaRequest request,
				  DssBuffer buffer,
				  ColumnDescriptor column,
				  String str)
	throws DataException, SQLException {
	
        // endlen is column.length minus the encoded byte count. E.g. length 8 and 5 encoded bytes
        // leave 3 padding bytes; 9 encoded bytes give -1 and an overflow exception.
        int endlen = column.length - buffer.writeEncodedString(str, converter);
	if (endlen < 0)
	    throw createOverflowException();
	else if (endlen > 0) {
	    // We must pad out data with space bytes. If none was received
	    // yet, create a buffer with space bytes
	    if (super.buffer == null)
		disableCheck();
	    
	    // super.buffer reaches the inherited padding bytes, which the DssBuffer parameter shadows.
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

	// len is ignored, and exactly column.length raw bytes are requested.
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

	// Raw bytes are checked before anything is written. E.g. 6 bytes into a length-10 column get 4
	// padding bytes.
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
    public final int readChars(DrdaStream stream,
			       ColumnDescriptor column,
			       char[] data,
			       int offset,
			       int len)
	throws DataException, SQLException {
	
	// len is not passed on, and the stream fills data from offset with column.length bytes' worth
	// of decoded chars.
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

	    
	// Here the limit is checked in chars before encoding, whereas writeString compares encoded
	// bytes. endlen below is still counted in encoded bytes.
	if (len > column.length)
	    throw createOverflowException();
	
        int endlen = column.length - buffer.writeEncodedChars(data,
					      offset,
					      len,
					      converter);

	if (endlen > 0) {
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

	// Sends the first ten characters of the value's string form, padded by writeString.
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
	    
	// "false" needs five characters, so shorter columns get "t" or "f". E.g. length 3 gets "t"
	// plus padding, and length 6 gets "true" plus padding.
	if (column.length < 5)
	    writeString(request, buffer,column, (value)?"t":"f");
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
	    
	// Numeric values are sent as decimal text through writeString and follow its padding and
	// overflow rules. E.g. 42 in a length-5 column becomes "42" plus padding.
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
	    
	// The driver setting picks Double.toString or DoubleFormatter. The latter fills the reused
	// 32-char scratch array.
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
	
	// true means another data type now owns the column and wrote the descriptor. false means this
	// type wrote three bytes at buffer[offset].
	boolean useFdocadata = false;
	
	// If an indicator is expected, check whether the fixed length can
	// be used; otherwise switch to another type and write the
	// descriptor through it
	if (withIndicator) {
	    // Checked only when withIndicator is set; without it the fixed header is written. The
	    // connection flag switches every value to the replacement type.
	    if (context.alwaysUseVariableTypes)
		useFdocadata = true;
	    else {
		if (data == null || data.isNull()) 
		    useFdocadata = true;
		else {
		    int len = data.getLength();
		    
		    // A length of -1 is either written through type 203, or replaced by the length
		    // convertStream reports after converting with this type's converter.
		    if (len == -1) {
			if (context.supportsLobs &&
			    data.isReusable() &&
			    !(request instanceof DrdaCursor)) {
			    
			    // Type 203 is used only when LOBs are supported, the data is reusable and the
			    // request is not a cursor. It is initialised with its own scale as the type, zero
			    // flags and CCSID, and length -1.
			    column.dataType = ((DrdaProtocol) request).connection.getDataType(203);
			    column.dataType.initIndicators(column,
						    column.dataType.scale, 0, 0, len);
			    column.dataType.writeValue(request, column, data,
						buffer, offset, withIndicator);
			    return true;
			}
			else 
			    len = data.convertStream(converter);
		    }
		    
		    // Zero-length values, or ones longer than the column (e.g. 20 into length 16), switch
		    // to the replacement type.
		    if (len < 1 || len > column.length)
			useFdocadata = true;
		}
	    }
	}
	
	if (useFdocadata) {
	    // Type 51 is stored on the column descriptor, so the change outlives this call, and that
	    // type writes the descriptor.
	    column.dataType = ((DrdaProtocol) request).connection.getDataType(51);
	    column.dataType.writeValue(request, column, data, buffer, offset, withIndicator);
	    return true;
	}
	else {
	    // Type code (plus one with a null indicator), then the high and low bytes of
	    // column.length.
	    buffer[offset] = (byte)(((DrdaDataType)column.dataType).drdaType + (((noNullIndicator || !column.nullable)) ? 0 : 1));
	    // E.g. column.length 16 is sent as 0x00 followed by 0x10.
	    buffer[offset+1] = (byte)(column.length >> 8);
	    buffer[offset+2] = (byte)column.length;
	    return false;
	}
    }

}
