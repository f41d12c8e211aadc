/*
 * Lets a DB2DataSmallDecimal column be null. Row and parameter reads start with readNullIndicator,
 * which sets isNull from the buffer. The superclass read runs only for a non-null value. setNull
 * stores the given flag without any check.
 */
package com.wm.dd.jdbc.db2.data;

import com.wm.jdbc.db2.data.*;
import com.wm.dd.db2util.DataException;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.datatypes.DrdaDataType;
import com.wm.jdbc.db2base.BaseConnection;

import java.sql.SQLException;

public class NullableSmallDecimal extends DB2DataSmallDecimal implements NullableDB2Data
{
	/** RCS Revision tag **/
	private static String revision = "$Revision: #1 $";

	public NullableSmallDecimal(BaseConnection connection)
	{
		super(connection);
	}

	/** Read the null indicator */
	public final boolean readNullIndicator(DrdaStream buf, ColumnDescriptor column) throws SQLException, DataException
	{
		// The flag is stored before returning, so isNull and the returned value always agree after
		// this call.
		isNull = DrdaDataType.isNonZero(buf);
		return isNull;
	}

	/** Read the row data */
	@Override
	public final void readRowData(DrdaRequest request, DrdaStream buf, ColumnDescriptor column) throws SQLException, DataException
	{
		if (!readNullIndicator(buf, column))
			super.readRowData(request, buf, column);
	}

	@Override
	public final void readParameterData(DrdaRequest request, DrdaStream buf, ColumnDescriptor column) throws SQLException, DataException
	{
		// For a null parameter the superclass reader is not called, so the value it holds is left
		// unchanged.
		if (readNullIndicator(buf, column))
		{
			// A null value only passes the SQL type on to the holder
			column.target.setNull(this.type);
		}
		else
			super.readParameterData(request, buf, column);
	}

	@Override
	public final void setNull(boolean isNull) throws SQLException
	{
		this.isNull = isNull;
	}

}
