/*
 * Maps the CLOB DRDA type onto ClobData and BlobData values, both for reading result columns and
 * for sending parameters. Reading starts in readValue, which creates an empty ClobData holder.
 * readInto then fills it from the stream with inline text, a locator, or an empty or null mark.
 * Typed writes turn their argument into text through setStringData or into bytes through
 * setBinaryData, cache the result as the column's value, and then go through writeInto, which
 * writes the length and hands the column to sendColumn. writeValue writes the three-byte type and
 * length header, or, unless strict types are on, switches short data to the type with code 50.
 */
package com.wm.jdbc.db2.drda.datatypes;

import com.wm.dd.db2util.CharsetConverter;
import com.wm.dd.db2util.DataException;
import com.wm.jdbc.db2.data.BlobData;
import com.wm.jdbc.db2.data.BlobData;
import com.wm.jdbc.db2.data.ClobData;
import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.data.DB2Data2;
import com.wm.jdbc.db2.data.StreamData;
import com.wm.jdbc.db2.data.ClobData;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2.drda.DrdaConstants2;
import com.wm.jdbc.db2.drda.DrdaProtocol;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStatement;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.DssBuffer;
import com.wm.jdbc.db2base.ConnectionBase;
import com.wm.jdbc.db2base.DoubleFormatter;
import com.wm.jdbc.db2base.TimestampValue;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The ClobType class
 * <p> 
 *   The ClobType class implements behaviors for the CLOB DRDA (db) data type 
 * using the DB2Data2 hierarchy. 
 * 
 */
public class ClobType2 extends DrdaDataType
{
    private static String revision = "$Revision: #10 $";

    public ClobType2 (DrdaConnection context){
        // The DRDA code 202 and JDBC Types.CLOB are registered with the base class; the other
        // numeric arguments are passed through as given.
        super(context, (short) 202, 408, "CLOB", Types.CLOB);
        isLobType       = true;
        isVaryingLength= true;                            
        isVaryingLength = true;
        isCharType = true;
        // Protocol version 8 and later get scale 32777, older ones 32772. setStringData and
        // setBinaryData stamp this value onto each column as its typeCode, the write methods
        // switch to an 8-byte length only for typeCode 32777, and writeValue sends the scale as
        // the header's two length bytes.
        if (this.context.protocolVersion >= 8) {
            this.scale = 32777;
        } else {
            this.scale = 32772;
        }
        // Reading uses formatter (see readValue) and writing uses converter (setStringData,
        // writeValue); for this type both come from the connection's SBCS CCSID, while DbClobType
        // sets them apart.
        formatPattern   = this.context.ccsidSbcsName;
        formatter = this.context.ccsidSbcsConverter;
        format = this.context.ccsidSbcsName;
        converter = this.context.ccsidSbcsConverter;
    }

    //---------------------------------------------------------------------
    // Protected & private methods
    //---------------------------------------------------------------------

    /**
     * Initialize column descriptor indicators
     * @param column    ColumnDescriptor to receive indicators
     * @param typeCode  type code; 32777 and 32772 keep the column's sizes
     * @param length    unused
     * @param scale     unused
     * @param precision data length used as precision and length otherwise
     */
    @Override
    public final void initIndicators(ColumnDescriptor column, int typeCode, int length, int scale, long precision) {

        // A typeCode equal to either scale value keeps the sizes the column already has, and fills
        // in Integer.MAX_VALUE only when precision or displaySize is zero. setStringData and
        // setBinaryData always pass this.scale, so they land here and their length argument is
        // never applied.
        if ((typeCode == 32777) 
        	|| (typeCode == 32772)) {

            if ((column.precision == 0) || (column.displaySize == 0)) {
                column.precision = Integer.MAX_VALUE;
                column.displaySize = Integer.MAX_VALUE;
            } 
            column.typeCode = typeCode;
        }
        else {
            // Other type codes take their sizes from precision: 5000 gives precision, displaySize
            // and length 5000, while 0 or anything above Integer.MAX_VALUE gives Integer.MAX_VALUE
            // for precision and displaySize. length is the plain int cast, so a precision above
            // Integer.MAX_VALUE wraps.
            if ((precision != 0) && (precision <= Integer.MAX_VALUE)) {
                column.precision = (int) precision;
                column.displaySize = column.precision;
            } else {
                column.precision = Integer.MAX_VALUE;
                column.displaySize = Integer.MAX_VALUE;
            }
            column.length = (int) precision;
            
            // Whatever code came in, the column is retyped to this type's scale.
            column.typeCode = this.scale;
        }
        column.scale = 0;
        column.offset = 0;

    }

	@Override
	public DrdaDataType reconfigure (boolean isInput, int hostType, int ccsid) {
        // Only the CCSID decides: 1200 and 13488 give the connection's type registered under 204,
        // 1208 the one under 206, and any other CCSID keeps this instance; isInput and hostType
        // are not consulted.
        switch (ccsid) {
        case 1200:
        case 13488:
        	return context.getDataType(204);
        case 1208:
        	return context.getDataType(206);
        default:
            //no change
            return this;
        }
    }

    //---------------------------------------------------------------------
    // Methods for getting and setting values
    //---------------------------------------------------------------------

	@Override
	public DB2Data readValue(ColumnDescriptor column) {
		// A converter set on the column wins over the type's formatter; the ClobData returned is
		// empty until readInto fills it.
		if (column.converter != null)
			return new ClobData(((ConnectionBase)context.baseConnection).driver, context, column.converter);

		return new ClobData(((ConnectionBase)context.baseConnection).driver, context, formatter);
    }

    /**
     * Read an LOB value of the type.
     * @param request requesting statement
     * @param input source DRDA stream
     * @param column column descriptor of the value
     * @param value target CLOB value
	 */
    @Override
    public final void readInto(DrdaRequest request, DrdaStream input,
            ColumnDescriptor column, DB2Data2 value) 
            throws DataException, SQLException {
	    // The value must be a ClobData, or the cast throws ClassCastException.
	    ClobData lob = (ClobData) value;
	    long limit = 0;
	    byte mark = 0;
	    // The short cast keeps the low 16 bits, so a typeCode of 32777 compares as -32759. That
	    // form carries a one-byte mark and an 8-byte length; any other form has only a 4-byte
	    // length and leaves mark at 0.
	    if ((short) column.typeCode == -32759) {
	        mark = input.readByte();
	        limit = input.readLong();
	    }
	    else {
	        limit = input.readInt();
	    }
	    // Mark and length are recorded on the value in every case, including the empty and locator
	    // outcomes.
	    lob.setByte(mark);
	    lob.setLong(limit);

        if (mark == 1) {
            // data included - convert to Unicode
            char[] chars;
            int length = 0;
            
            if (limit > 0) {
                CharsetConverter ccv = lob.getConverter();
                int bc = (int) limit;
                // A mixed converter with two bytes per char reads twice the stated length in
                // bytes, so limit 100 gives bc 200, while the char buffer is still sized to limit.
                if (ccv.isMixed() && (ccv.bytesPerChar() == 2)) {
                    // if mixed and doublebyte convert max bytes
                    long count = (limit << 1);
                    bc = (int) count;
                }
                chars = lob.ensureCharBuffer((int) limit);
                // use the stream buffer directly when it holds all bytes
                byte[] buffer;
                int offset = 0;
                // When the stream's current buffer already holds bc bytes, they are decoded in
                // place and the stream advances past them. Otherwise they are copied into the
                // ClobData's own byte buffer starting at 0.
                if (input.getAvailable() >= bc) {
                    buffer = input.getCurrentBuffer();
                    offset = input.getCurrentPos();
                    input.advance(bc);
                }
                else {
                    buffer = lob.ensureByteBuffer(bc);
                    input.readBytes(buffer, offset, bc);
                }
                // length is the count of chars decodeInto produced, and setChars uses it as the
                // value's length; the zero-length branch keeps 0 with the shared empty array.
                length = ccv.decodeInto(buffer, offset, bc, chars, 0);                
            }
            else {
                // length zero
                chars = DrdaConstants2.EMPTY_CHARS;
            }
            lob.setChars(chars, length);
            lob.setNullable(false);
        
            // For a nullable column whose target holds a different data object, the decoded text
            // is also copied into that target as a String.
            if (column.nullable && (column.target.getData() != lob)) {
                column.target.setObject((Object) lob.getString(-1, context.exceptionFactory));
            }
        }
        else if (limit == 0) {
            // empty lob
            lob.setNullable(false);
        }
        else {
            // Any other mark with a nonzero length makes the value nullable, and in the 4-byte
            // form mark is always 0, so every nonzero length lands here. Mark 3 also reads an
            // 8-byte locator, reusing the value's existing locator array when it has one. It then
            // records the request, cast to DrdaStatement, as the value's source and clears its
            // dirty flag.
            if (mark == 3) {
                // read the 8 byte locator
                byte[] locator = lob.getRawLocator();
                if (locator == null) locator = new byte[8];
                input.readBytes(locator, 0, 8);
                lob.setBytes(locator);
                lob.setDrdaSource((DrdaStatement) request);
                lob.setNullable(true);
                lob.setDirty(false);                   
            }
            else {
                lob.setNullable(true);
            }
            // When the value then reports null through isNull2, the column is handed to the
            // request's sendColumn.
            if (lob.isNull2()) {
                if (column.nullable) {
                    request.sendColumn(column);
                }
                else {
                    request.sendColumn(column);
                }
            }
        }
	}

	/**
	 * Write data when object length known
	 * @param request output request
     * @param output gds writer
     * @param column output column descriptor
     * @param value data to transmit
	 * @throws DataException 
	 * @throws SQLException 
	 */
	@Override
	public final void writeLobValue(DrdaRequest request, DssBuffer output, 
	        ColumnDescriptor column, DB2Data2 value,
	        short ccid, int length) throws SQLException, DataException {

        // With the connection's converterFlag set, the value gets this type's converter before
        // either write path runs.
        if (context.converterFlag) {
            value.setConverter(converter);
        }
        
	    // Values with a wrapper, stream values and binary values go through writeLobStream; all
	    // other values go through writeLob, both with the given ccid and length.
	    if ((value.getWrapper() != null) || (value instanceof StreamData) || (value instanceof BlobData)) {
	        writeLobStream (output, value, ccid, length);
	    }
	    else {
	        writeLob (output, value, ccid, length);
	    }
	}

    @Override
    public void writeInto(DrdaRequest output, DssBuffer writer, ColumnDescriptor column, DB2Data2 value) 
            throws SQLException, DataException {
            
            // limit is the value's long length. The request must be a DrdaProtocol, since the
            // framing goes to its dssBuffer rather than to the writer argument.
            long limit = value.getLong();

            // Columns typed 32777 get the byte 2 and an 8-byte length; others get the length cast
            // to a 4-byte int. Only a nonzero length attaches the value and calls sendColumn, so
            // an empty value sends just its length.
            if (column.typeCode == 32777) {
                ((DrdaProtocol) output).dssBuffer.writeByte(2);
                ((DrdaProtocol) output).dssBuffer.writeLong(limit);       
                if (limit != 0) {
                    column.value = value;
                    output.sendColumn(column);
                }
            }
            else {
                ((DrdaProtocol) output).dssBuffer.writeInt((int) limit);
                if (limit != 0) {
                    column.value = value;
                    output.sendColumn(column);
                }
            }            
    }        

	@Override
	public void writeBytes(DrdaRequest request, DssBuffer output, 
	        ColumnDescriptor column, byte[] bytes, int start, int limit) 
	throws SQLException, DataException {

	    // In the 32777 form the data must be stored first, because the 8-byte length is read back
	    // from the stored column value. The other form writes limit directly, before storing.
	    if (column.typeCode == 32777) {
            output.writeByte(2);
            setBinaryData (column, bytes, start, limit);
            output.writeLong(column.value.getLong());
            request.sendColumn(column);
        }
        else {
            output.writeInt(limit);
            setBinaryData (column, bytes, start, limit);
            request.sendColumn(column);
        }            
	}

	@Override
	public void writePadded(DrdaRequest request, DssBuffer output, 
	        ColumnDescriptor column, byte[] bytes, int start, int limit) 
	throws SQLException, DataException {

	    // Same sequence as writeBytes, writing the bytes as given.
	    if (column.typeCode == 32777) {
            output.writeByte(2);
            setBinaryData (column, bytes, start, limit);
            output.writeLong(column.value.getLong());
            request.sendColumn(column);
        }
        else {
            output.writeInt(limit);
            setBinaryData (column, bytes, start, limit);
            request.sendColumn(column);
        }            
	}

	@Override
	public void writeString (DrdaRequest output, DssBuffer writer, ColumnDescriptor column, String value) 
		throws SQLException, DataException {
		// The text is cached as the column's ClobData before writeInto reads its length from
		// column.value.
		setStringData (column, value);
		writeInto(output, writer, column, column.value);    
	}

	@Override
	public final void writeDate(DrdaRequest output, DssBuffer writer, ColumnDescriptor column, TimestampValue value) 
		throws SQLException, DataException {
		// Keeps the first ten characters of the timestamp's string form; a shorter string throws
		// StringIndexOutOfBoundsException.
		setStringData (column, value.toString().substring(0, 10));
		writeInto(output, writer, column, column.value);    
	}
	
	@Override
	public final void writeTime(DrdaRequest output, DssBuffer writer, ColumnDescriptor column, TimestampValue value) 
		throws SQLException, DataException {
		setStringData (column, value.toTimeString());
		writeInto(output, writer, column, column.value);    
	}

	@Override
	public final void writeTimestamp(DrdaRequest output, DssBuffer writer, ColumnDescriptor column, TimestampValue value) 
		throws SQLException, DataException {
		setStringData(column, value.toString());
		writeInto(output, writer, column, column.value);	        
	}

	@Override
	public final void writeBoolean (DrdaRequest output, DssBuffer writer, ColumnDescriptor column, boolean value) 
		throws SQLException, DataException {
		// The boolean, byte, short, int, long and float writes all send the value's Java text form
		// through setStringData and writeInto.
		setStringData (column, Boolean.toString(value));
		writeInto(output, writer, column, column.value);    
	}

	@Override
	public final void writeByte (DrdaRequest output, DssBuffer writer, ColumnDescriptor column, byte value) 
		throws SQLException, DataException {
		setStringData (column, Byte.toString(value));
		writeInto(output, writer, column, column.value);    
	}

	@Override
	public final void writeShort (DrdaRequest output, DssBuffer writer, ColumnDescriptor column, short value) 
		throws SQLException, DataException {
		setStringData (column, Short.toString(value));
		writeInto(output, writer, column, column.value);    
	}
	
	@Override
	public final void writeInt (DrdaRequest output, DssBuffer writer, ColumnDescriptor column, int value) 
		throws SQLException, DataException {
		setStringData (column, Integer.toString(value));
		writeInto(output, writer, column, column.value);    
	}

	@Override
	public final void writeLong (DrdaRequest output, DssBuffer writer, ColumnDescriptor column, long value) 
		throws SQLException, DataException {
		setStringData (column, Long.toString(value));
		writeInto(output, writer, column, column.value);    
	}

	@Override
	public final void writeFloat (DrdaRequest output, DssBuffer writer, ColumnDescriptor column, float value) 
		throws SQLException, DataException {
		setStringData (column, Float.toString(value));
		writeInto(output, writer, column, column.value);    
	}

	@Override
	public final void writeDouble (DrdaRequest output, DssBuffer writer, ColumnDescriptor column, double value) 
		throws SQLException, DataException {
		// The driver setting chooses between Double.toString and DoubleFormatter. DoubleFormatter
		// writes into the inherited charBuffer, which is replaced when it holds fewer than 32
		// chars.
		if (((ConnectionBase)context.baseConnection).driver.useJavaDoubleFormat())
			setStringData (column, Double.toString(value));
		else
		{
			if (charBuffer.length < 32)
				charBuffer = new char[32];
			setStringData(column, DoubleFormatter.format(value, charBuffer));			
		}
		writeInto(output, writer, column, column.value);    
	}
    
    @Override
    public final void writeDecimal (DrdaRequest output, DssBuffer writer, ColumnDescriptor column, BigDecimal value) 
    	throws SQLException, DataException {
    	// BigDecimal.toString can use exponent notation, so a value built from "1E+3" is sent as
    	// the text 1E+3.
    	setStringData (column, value.toString());
    	writeInto(output, writer, column, column.value);    
    }

    // **************************************************************************
    // Internal methods
    // **************************************************************************


    /**
     * Write SQLTYPE and SQLLEN information
     * 
     * @exception DataException data conversion errors    
     */
    @Override
    public boolean writeValue(
	    DrdaRequest output,
        ColumnDescriptor column,
        DB2Data data,
        byte[] buffer,
        int offset,
        boolean escapeClob
	) throws DataException, SQLException {
	    
	    // Unless strictTypes is set, data short enough is sent as the type with code 50. Null or
	    // absent data has limit -1 and so always fits.
	    if (!context.strictTypes) {
	        // determine limit of data being converted
	        int limit = -1;
	        if ((data != null) && !data.isNull()) {
	            // limit is the length convertStream reports after converting the data with this
	            // type's converter.
	            limit = data.convertStream(converter);
	        }
	        
	        // data that fits is written as the type with code 50 instead
	        DrdaDataType newType = context.getDataType(50);
	        // On a switch, the column's dataType is replaced on the column itself and its
	        // indicators are reset from the new type's scale with precision 0. That type then
	        // writes the header, and true reports the switch to the caller.
	        if (limit <= newType.precision) {
        	    column.dataType = newType;
        	    column.dataType.initIndicators(column, newType.scale, 0, 0, 0);
        	    column.dataType.writeValue(output, column, data, buffer, offset, escapeClob);
        	    return true;
	        }
	    }

        // Header byte 0 is drdaType, plus 1 when the column is nullable and noNullIndicator is
        // off, so 202 becomes 203. Bytes 1 and 2 hold the scale big-endian, so 32777 (0x8009)
        // gives 0x80 then 0x09.
        buffer[offset]   = (byte) (column.dataType.drdaType
            + (noNullIndicator||!column.nullable?0:1));
	    
        buffer[offset+1] = ((byte) ((column.dataType.scale >> 8) & 0xFF));
        buffer[offset+2] = ((byte) (column.dataType.scale & 0xFF));
        // false tells the caller that this type wrote the header itself.
        return false;
    }

	protected void setStringData (ColumnDescriptor column, String value) 
		throws SQLException {
		
        // check type of cached value
		DB2Data2 lob = column.getValue();
		// The column's cached value is reused when it is already ClobData; otherwise a new one
		// with this type's converter replaces it.
		if (!(lob instanceof ClobData)) {
			lob = new ClobData(((ConnectionBase)context.baseConnection).driver, context, converter);
			column.setValue(lob);
		}		

        // write string data into cached input value
		((ClobData) lob).setString(value);
		column.value = lob;
		// Because this.scale is passed as the typeCode, initIndicators takes its first branch: the
		// column is retyped to the scale, and value.length() does not become the precision.
		this.initIndicators(column, this.scale, 0, 0, value.length());
	}
	
    protected void setBinaryData(ColumnDescriptor column,
            byte[] bytes, int offset, int length) 
            throws SQLException {
      // check type of cached value
      DB2Data2 lob = column.getValue();
      // A cached BlobData is cleared and reused; anything else is replaced by a new BlobData.
      if (!(lob instanceof BlobData)) {
          lob = new BlobData(((ConnectionBase)context.baseConnection).driver, context);
          column.setValue(lob);
      }   
      else {
          lob.clear();
      }
      
      BlobData blob = (BlobData) lob;
      // write binary data into cached input value
      try {
          // The bytes from offset through offset+length-1 are written at position 0, and a
          // DataException is rethrown as an SQLException through the connection's exception
          // factory.
          blob.writeAt(0L, bytes, offset, length);
      } catch (DataException dex) {
          throw context.exceptionFactory.toSQLException(dex);
      }
      column.value = lob;
      // As in setStringData, the length argument does not reach precision here.
      this.initIndicators(column, this.scale, 0, 0, length);
    }

}
