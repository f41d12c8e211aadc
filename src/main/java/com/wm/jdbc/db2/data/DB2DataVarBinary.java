/*
 * Holds a variable-length byte value as buffer plus length, filled from DRDA row or parameter data
 * and written back as raw bytes. No character conversion applies, so getLength and convertStream
 * both return the current byte count.
 */
package com.wm.jdbc.db2.data;

import com.wm.dd.db2util.CharsetConverter;
import com.wm.dd.db2util.DataException;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.DssBuffer;
import com.wm.jdbc.db2.drda.datatypes.DrdaDataType;
import com.wm.jdbc.db2base.BaseBinaryData;
import com.wm.jdbc.db2base.BaseConnection;

import java.sql.SQLException;

/**
 * Implementation for variable width binary types
 */
public class DB2DataVarBinary extends BaseBinaryData implements DB2Data {
    private static String revision = "$Revision: #1 $";

    public DB2DataVarBinary (BaseConnection connection, int size) {
	super(connection, 52, size);
    }
    
    public void finishConversion () throws SQLException {
    }

    public void readRowData (DrdaRequest dr, DrdaStream ds, ColumnDescriptor member) 
	    throws SQLException, DataException {
	length = member.dataType.readBytes(ds, member, buffer, 0, member.length);
    }
    
    public void readParameterData (DrdaRequest dr, DrdaStream ds, ColumnDescriptor member) 
	    throws SQLException, DataException {
	// readBytes fills buffer with at most member.length bytes and returns how many were read.
	length = member.dataType.readBytes(ds, member, buffer, 0, member.length);
	if (member.target.getData() != this) {
	    byte[] b = buffer;
	    // The target gets an array of exact length: if 12 bytes were read into a 100-byte buffer,
	    // a 12-byte copy is made; if the sizes match, buffer itself is passed without copying.
	    if (b.length != length) {
		b = new byte[length];
		System.arraycopy(buffer, 0, b, 0, length);
	    }
	    member.target.setBytes(b, jdbcType);
	}
    }
    
    public final void writeParameterData (DrdaRequest dr, DssBuffer out, ColumnDescriptor member) 
	    throws SQLException, DataException {
	// the value itself is only written when the null indicator is false
	if (!DrdaDataType.writeBoolean(out, super.isNull)) {
	    member.dataType.writeBytes(dr, out, member, buffer, 0, length);
	}
    }

    public final int getLength () throws SQLException {
	return length;
    }
    
    public final int convertStream (CharsetConverter converter) throws SQLException {
	// Binary data is sent as it is, so the converter is ignored and the stored length is the
	// converted length.
	return length;
    }
    
    public final boolean isReusable () {
	return false;
    }

    public void setNull(boolean isNull) throws SQLException {
	// setNull(false) does nothing; setNull(true) throws an unsupported-conversion error.
	if (!isNull) {
	    return;
	}
	throw DrdaDataType.unsupportedConversion(getClass ().toString(), "null");
    }

    @Override
    public final boolean matchesType(int jdbcType) {
	return jdbcType == super.jdbcType || jdbcType == 2;
    }
}
