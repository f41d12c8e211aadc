/*
 * Nullable form of DB2DataNumeric: a null indicator is read from the stream before the decimal
 * bytes, the parent reads those bytes only when the indicator is zero, and setNull accepts true.
 */
package com.wm.jdbc.db2.data;

import com.wm.jdbc.db2base.BaseConnection;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.datatypes.DrdaDataType;
import com.wm.dd.db2util.DataException;

import java.sql.SQLException;

public class NullableDB2DataNumeric
	extends DB2DataNumeric
	implements NullableDB2Data
{
	private static String revision = "$Revision: #1 $";
	
	public NullableDB2DataNumeric(BaseConnection connection, int length, int scale)
	{
		super(connection,length,scale);
	}
	
	public final boolean readNullIndicator(DrdaStream stream,
		ColumnDescriptor cd) throws SQLException, DataException 
	{
		// isNonZero consumes the indicator; any non-zero value marks the value null for the
		// getters that test isNull.
		this.isNull = DrdaDataType.isNonZero(stream);
		return this.isNull;
	}

	@Override
	public final void readRowData(DrdaRequest stream2, DrdaStream stream,
		ColumnDescriptor cd) throws SQLException, DataException 
	{
		if (readNullIndicator(stream,cd))
			return;
		// Reached only for a non-null row, so scale and length are refreshed only when a value is
		// present.
		super.readRowData(stream2,stream,cd);
	}

	@Override
	public final void readParameterData(
		DrdaRequest stream2,
		DrdaStream stream,
		ColumnDescriptor cd)
		throws SQLException, DataException 
	{
		if (readNullIndicator(stream,cd))
		{
			cd.target.setNull(this.type); //update null value
		}
		else
			super.readParameterData(stream2, stream, cd);
	}
	
	//nullness
	/**
		If the data is nullable, this method is used to
		set the value to "null".
	*/
	@Override
	public final void setNull(boolean isNull)
		throws SQLException {
		// Unlike DB2DataNumeric, which throws for true, this stores the flag, so the getters that
		// test the isNull field then return zero or false.
		this.isNull = isNull;
	}
}
