/*
 * Derives a CLOB type variant with DRDA type code 206 that reads through the connection's graphic
 * converter and writes through its client mixed converter. It keeps ClobType2's reading and typed
 * writes, but sends strings as encoded bytes through setBinaryData. Its writeValue always writes
 * the header itself and never switches short data to another type.
 */
package com.wm.jdbc.db2.drda.datatypes;

import com.wm.dd.db2util.DataException;
import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.data.DB2Data2;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2.drda.DrdaConstants2;
import com.wm.jdbc.db2.drda.DrdaProtocol;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DssBuffer;

import java.sql.SQLException;

/**
 * The DbClobType class
 * <p> 
 *   Variant of the CLOB DRDA data type with DRDA type code 206, using the
 * mixed CCSID converters of the connection.
 * 
 */

public class DbClobType extends ClobType2 
{

    private static String revision = "$Revision: #5 $"; 

    /**
     * Scratch byte array for writeString, grown as needed and kept across calls on this instance.
     */
    private byte[] buffer = DrdaConstants2.EMPTY_BYTES;

    public DbClobType (DrdaConnection context){
        super(context);
        // The parent constructor has already set the scale and flags; only the DRDA code and the
        // converters are replaced here.
        this.drdaType = 206;
        this.formatPattern = this.context.ccsidGraphicName;
        this.formatter = this.context.ccsidGraphicConverter;
        this.format = this.context.clientCcsidMixedName;
        this.converter = this.context.clientCcsidMixedConverter;
    }


    //---------------------------------------------------------------------
    // Protected & private methods
    //---------------------------------------------------------------------

	@Override
	public DrdaDataType reconfigure (boolean isInput, int hostType, int ccsid) {
        // Unlike ClobType2, CCSID 1208 keeps this instance; only 1200 and 13488 switch to the type
        // registered under 204.
        switch (ccsid) {
        case 1200:
        case 13488:
        	return context.getDataType(204);
        default:
            //no change
            return this;
        }
    }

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
	    
	    // On z/OS servers with a major version of 8 or lower, non-null data is converted with this
	    // type's converter before the header is written.
	    if ((context.serverMajorVersion <= 8) && context.isZos()) {
	        int limit = -1;
	        // convert the data with the type's converter
	        if ((data != null) && !data.isNull()) {
	            limit = data.convertStream(converter);
	        }
	    }

        // The header bytes follow ClobType2.writeValue, so a nullable column gives 206 plus 1,
        // which is 207. false is returned in every case, since no type switch is made.
        buffer[offset]   = (byte) (column.dataType.drdaType
            + (noNullIndicator||!column.nullable?0:1));

        buffer[offset+1] = ((byte) ((column.dataType.scale >> 8) & 0xFF));
        buffer[offset+2] = ((byte) (column.dataType.scale & 0xFF));
        return false;
    }

    @Override
    public void writeInto(DrdaRequest output, DssBuffer writer, ColumnDescriptor column, DB2Data2 value) 
          throws SQLException, DataException {
        
        long limit = value.getLong();

        // Same framing as ClobType2.writeInto: byte 2 and an 8-byte length for typeCode 32777, a
        // 4-byte length otherwise, and sendColumn only for a nonzero length.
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

    // encodes the string with the converter and sends it as binary data
    @Override
    public final void writeString (DrdaRequest output, DssBuffer writer, ColumnDescriptor column, String value) 
          throws SQLException, DataException {
        // The buffer is sized for bytesPerChar bytes per char, so 3 chars at 2 bytes each need 6
        // bytes. limit is the count that encode actually wrote.
        if (buffer.length < (converter.bytesPerChar() * value.length()))
            buffer = new byte[converter.bytesPerChar() * value.length()];
        int limit = converter.encode(value, buffer, 0);
        // The encoded bytes are cached as BlobData, so writeInto sends this binary value rather
        // than a ClobData.
        setBinaryData (column, buffer, 0, limit);
        writeInto(output, writer, column, column.value);
    }
}
