/*
 * Nullable form of DB2DataUTF8InputStream: a null indicator is read before anything else, and only
 * a zero indicator passes the stream to the parent's read methods.
 */
package com.wm.jdbc.db2.data;

import com.wm.jdbc.db2base.BaseConnection;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.datatypes.DrdaDataType;
import com.wm.dd.db2util.DataException;

import java.sql.SQLException;

public class NullableDB2DataUTF8InputStream
	extends DB2DataUTF8InputStream
	implements NullableDB2Data
{
	private static String revision = "$Revision: #1 $";
	
	public NullableDB2DataUTF8InputStream(BaseConnection connection)
	{
		super(connection);
	}
	
	public final boolean readNullIndicator(DrdaStream stream,
		ColumnDescriptor cd) throws SQLException, DataException 
	{
		// isNonZero consumes the indicator; any non-zero value marks the value null, and the
		// result is kept in isNull.
		this.isNull = DrdaDataType.isNonZero(stream);
		return this.isNull;
	}

	@Override
	public final void readRowData(DrdaRequest stream2, DrdaStream stream,
		ColumnDescriptor cd) throws SQLException, DataException 
	{
		if (readNullIndicator(stream,cd))
			return;
		super.readRowData(stream2,stream,cd);
	}

	@Override
	public final void readParameterData(
		DrdaRequest stream2,
		DrdaStream stream,
		ColumnDescriptor cd)
		throws SQLException, DataException 
	{
		// A null parameter marks the target null with this type and never reaches the parent's
		// read method.
		if (readNullIndicator(stream,cd))
			cd.target.setNull(this.type);
		else
			super.readParameterData(stream2,stream,cd);
	}
	
	//nullness
	/**
		If the data is nullable, this method is used to
		set the value to "null".
	*/
	@Override
	public final void setNull(boolean isNull)
		throws SQLException {
		// Unlike the parent, which rejects true, this stores the flag; writeParameterData then
		// passes it to writeBoolean.
		this.isNull = isNull;
	}
}
