/*
 * Holds a single-byte value that is read from DRDA row or parameter data and written back through
 * the column's data type. Its length and converted length are always 1, it is never reusable, and
 * setting it to null is rejected.
 */
package com.wm.jdbc.db2.data;

import com.wm.dd.db2util.CharsetConverter;
import com.wm.dd.db2util.DataException;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.DssBuffer;
import com.wm.jdbc.db2.drda.datatypes.DrdaDataType;
import com.wm.jdbc.db2base.BaseByteData;
import com.wm.jdbc.db2base.BaseConnection;

import java.sql.SQLException;

/**
 * Implementation for values which map to a single byte in DB2 
 */
public class DB2DataFixedValue extends BaseByteData implements DB2Data {
    private static String revision = "$Revision: #1 $";

    public DB2DataFixedValue (BaseConnection connection) {
	super(connection, 51);
    }
    
    public void finishConversion () throws SQLException {
    }

    public void readRowData (DrdaRequest dr, DrdaStream ds, ColumnDescriptor member) 
	    throws SQLException, DataException {
	value = member.dataType.readByte(ds, member);
    }
    
    public void readParameterData (DrdaRequest dr, DrdaStream ds, ColumnDescriptor member) 
	    throws SQLException, DataException {
	value = member.dataType.readByte(ds, member);
	// The value is copied to the parameter's target only when the target holds a different data
	// object; when the target holds this object, the value is already there.
	if (member.target.getData() != this) {
	    member.target.setByte(value);
	}
    }

    public final void writeParameterData (DrdaRequest dr, DssBuffer out, ColumnDescriptor member) 
	    throws SQLException, DataException {
	// the value itself is only written when the null indicator is false
	if (!DrdaDataType.writeBoolean(out, isNull)) {
	    member.dataType.writeByte(dr, out, member, value);
	}
    }
    
    public final int getLength () throws SQLException {
	return 1;
    }

    public final int convertStream (CharsetConverter converter) throws SQLException {
	// A single byte needs no transcoding, so the converter is ignored.
	return 1;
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
	return jdbcType == super.jdbcType || jdbcType == 1;
    }
}
