/*
 * Contract for an object that carries one column or parameter value between a DRDA stream and the
 * driver: it reads row and parameter data, writes parameter data, converts streamed content
 * between charsets and keeps its null state.
 */
package com.wm.jdbc.db2.data;

import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.DssBuffer;
import com.wm.dd.db2util.CharsetConverter;


import java.sql.SQLException;

public interface DB2Data {
	void readRowData(DrdaRequest stream2, DrdaStream stream,
		ColumnDescriptor cd)
		throws SQLException, com.wm.dd.db2util.DataException;
	
	void readParameterData(
		DrdaRequest stream2,
		DrdaStream stream,
		ColumnDescriptor cd)
		throws SQLException, com.wm.dd.db2util.DataException;
		
	void writeParameterData(DrdaRequest stream2, DssBuffer buffer,
		ColumnDescriptor cd) throws SQLException, com.wm.dd.db2util.DataException;
		
	void finishConversion() throws SQLException;
	
	int getLength() throws SQLException;
	/**
	 * Returns the value's byte length after conversion; the numeric form ignores the converter,
	 * while the stream form caches the converted bytes.
	 */
	int convertStream(CharsetConverter converter) throws SQLException;
	boolean isReusable();
	
	boolean isNull();
	void setNull(boolean isNull) throws SQLException;
	boolean matchesType(int type);
}
