/*
 * Describes character LOB columns that travel as locators. The constructor marks the type as a
 * streamable, nullable character LOB encoded with the connection's single-byte CCSID converter.
 * initIndicators sizes a column descriptor from the length the server reports, and readValue
 * creates a ClobData bound to this connection's driver for each fetched value.
 */
package com.wm.jdbc.db2.drda.datatypes;

import com.wm.jdbc.db2.data.ClobData;
import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2base.ConnectionBase;
import com.wm.dd.db2util.DataException;

import java.sql.SQLException;
import java.sql.Types;

public class ClobLocatorType extends DrdaDataType {

    static private String revision = "$Revision: #2 $";
    
    
    /**
     * Formatter and converter are both the single-byte CCSID converter, so readValue falls back to
     * that converter when a column carries none of its own.
     */
    public ClobLocatorType(DrdaConnection context) {
	super(context, (short)26, 964, "CLOB", Types.CLOB);
	isLobType = true;
	isStreamable = true;
	noNullIndicator = false;
	isCharType = true;
	charSize = 1;
        hasDescriptor = true;
	formatPattern = context.ccsidSbcsName;
	formatter = context.ccsidSbcsConverter;
	format = context.ccsidSbcsName;
	converter = context.ccsidSbcsConverter;
	
    }

    @Override
    public final void initIndicators(ColumnDescriptor column,
				     int type,
				     int flags,
				     int ccsid,
				     long length) {
	// 32777 without flags means the maximum length
	if ((flags == 0) && (type == 32777)) {
	    column.precision = Integer.MAX_VALUE;
	    column.maxLength = Integer.MAX_VALUE;
	}
	else {
	    // Reported lengths above Integer.MAX_VALUE are clamped; e.g. 5,000,000,000 gives precision
	    // and maxLength of Integer.MAX_VALUE, while 1,000 gives 1,000 for both.
	    if (length > Integer.MAX_VALUE) {
		column.precision = Integer.MAX_VALUE;
		column.maxLength = Integer.MAX_VALUE;
	    }
	    else {
		column.precision = (int)length;
		column.maxLength = column.precision;
	    }
	}
	// column.length takes the type argument rather than the byte length, and scale and offset are
	// reset to zero.
	column.length = type;
	column.scale = 0;
	column.offset = 0;
    }	

    @Override
    public DB2Data readValue(ColumnDescriptor column) {
	
	if (column.converter != null)
	    return new ClobData(((ConnectionBase)context.baseConnection).driver,
				    context,
				    column.converter);

	else
	    return new ClobData(((ConnectionBase)context.baseConnection).driver,
				    context,
				    formatter);
    }

    @Override
    public boolean writeValue(DrdaRequest request,
				   ColumnDescriptor column,
				   DB2Data data,
				   byte[] buffer,
				   int offset,
				   boolean withIndicator)
	throws DataException, SQLException {
	
	internalError("writeFDODSC not yet implemented on DRDAClobLocatorType");
	
	return false;
    }

}
