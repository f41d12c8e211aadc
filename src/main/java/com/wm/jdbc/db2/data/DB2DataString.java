/*
 * Holds a string as a char array with a length, filled from DRDA row or parameter data. It is
 * written back either as bytes already transcoded by convertStream or as chars for the data type
 * to encode. convertStream caches the encoded bytes in buffer and their count in length.
 * finishConversion, setObject and populate reset length to -1, so bytes from an earlier value are
 * not sent.
 */
package com.wm.jdbc.db2.data;

import com.wm.dd.db2util.CharsetConverter;
import com.wm.dd.db2util.DataException;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConstants2;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.DssBuffer;
import com.wm.jdbc.db2.drda.datatypes.DrdaDataType;
import com.wm.jdbc.db2base.BaseConnection;
import com.wm.jdbc.db2base.BaseData;
import com.wm.jdbc.db2base.BaseStringData;
import com.wm.jdbc.db2base.ConnectionBase;

import java.sql.SQLException;

/**
 * A holder for a string value retreived from the database.
 */
public class DB2DataString extends BaseStringData implements DB2Data {
    private static String revision = "$Revision: #1 $";
    // transcoded bytes and their length, -1 while not yet transcoded
    protected byte[] buffer     = DrdaConstants2.EMPTY_BYTES;
    /**
     * Count of valid encoded bytes in buffer after convertStream; invalidateLength sets it back to
     * -1.
     */
    protected int length;

    /**
     * @param connection
     *                the connection context
     */
    public DB2DataString (BaseConnection connection, int size) {
	super(connection, 53, size);
    }

    /**
     * Invalidate byte length information.
     */
    private final void invalidateLength() {
	length = -1;
    }

    public void finishConversion () throws SQLException {
	invalidateLength();
    }
    
    @Override
    public final void setObject(int jdbcType, Object arg) throws SQLException {
	invalidateLength();
	super.setObject(jdbcType, arg);
    }
    
    @Override
    public final void populate(BaseData arg) throws SQLException {
	invalidateLength();
	super.populate(arg);
    }
    
    public void readRowData(DrdaRequest dr, DrdaStream ds, ColumnDescriptor member) 
	    throws SQLException, DataException {
	// Reads at most member.length chars into data; the returned count becomes dataLength.
	super.dataLength = member.dataType.readChars(ds, member, super.data, 0, member.length);
    }
    
    public void readParameterData(DrdaRequest dr, DrdaStream ds, ColumnDescriptor member) 
	    throws SQLException, DataException {
	super.dataLength = member.dataType.readChars(ds, member, super.data, 0, member.length);
	// Like the other holders, this updates the parameter's target only when the target holds a
	// different data object.
	if (member.target.getData() != this) {
	    member.target.setString(new String(super.data, 0, super.dataLength));
	}
    }

    public final void writeParameterData (DrdaRequest dr, DssBuffer out, ColumnDescriptor member) 
	    throws SQLException, DataException {
	// the value itself is only written when the null indicator is false
	if (!DrdaDataType.writeBoolean(out, super.isNull)) {
	    // Cached encoded bytes are sent when present; otherwise the data type encodes the chars
	    // itself.
	    if (length != -1) {
		member.dataType.writeBytes(dr, out, member, buffer, 0, length);
	    } else {
		member.dataType.writeChars(dr, out, member, super.data, 0, super.dataLength);
	    } 
	}
    }

    public final int getLength () throws SQLException {
	return length;
    }
    
    public final int convertStream (CharsetConverter converter) throws SQLException {
        if (length == -1) {
	    // Grows buffer to the worst case, e.g. 10 chars at 3 bytes per char needs 30 bytes; a
	    // large enough buffer is reused.
	    if (buffer.length < (super.dataLength * converter.maxBytesPerChar())) {
		buffer = new byte[super.dataLength * converter.maxBytesPerChar()];
	    }
	    try {
		// encode returns the number of bytes written; caching it here makes later calls skip
		// encoding until the length is invalidated.
		length = converter.encode(super.data, 0, super.dataLength, buffer, 0);
	    } catch (DataException e) {
		throw ((ConnectionBase) connection.impl).exceptionFactory.toSQLException(e);
	    }
	}
	return length;
    }
    
    public final boolean isReusable () {
	return false;
    }
    
    public void setNull(boolean isNull) throws SQLException {
	if (!isNull) {
	    return;
	}
	throw DrdaDataType.unsupportedConversion(getClass ().toString(), "null");
    }
    
    @Override
    public final String getString () throws SQLException {
	// Builds a new String from only the first dataLength chars, since the array may be longer than
	// the value.
	return new String(super.data, 0, super.dataLength);
    }
}
