package com.wm.jdbc.db2.data;

import com.wm.jdbc.db2base.BaseConnection;
import com.wm.jdbc.db2base.BaseScalarData;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.DssBuffer;
import com.wm.jdbc.db2.drda.datatypes.DrdaDataType;
import com.wm.dd.db2util.CharsetConverter;
import com.wm.dd.db2util.DataException;

import java.sql.SQLException;

/**
 * This subclass of {@link BaseScalarData} implements extra
 * DB2 data table methods for single-value BaseData object types.
 */
public class ScalarData extends BaseScalarData implements DB2Data
{
	private static String revision = "$Revision: #1 $";

	/**
	 * Set up connection binding.
	 */
	public ScalarData (BaseConnection connection)
	{
		// The value 60 is passed unchanged to the base class along with the connection.
		super (connection, 60);
	}
	
	
	/**
	 * In this class, this method does nothing.
	 * @see #writeParameterData
	 */
	public void finishConversion() throws SQLException
	{
	}
	
	
	public void readRowData(DrdaRequest request, DrdaStream stream, ColumnDescriptor columnDescriptor)
		throws SQLException, DataException
	{
		// Each read replaces the held value.
		this.value = columnDescriptor.dataType.readString(stream, columnDescriptor);
    }
	
	
	public void readParameterData(DrdaRequest request, DrdaStream stream, ColumnDescriptor columnDescriptor)
		throws SQLException, DataException
	{
		this.value = columnDescriptor.dataType.readString(stream, columnDescriptor);
		
		// Pass the value on when the row holds a different data object for this column.
		if (columnDescriptor.target.getData() != this)
			columnDescriptor.target.setObject(value);
    }
	
	
	/**
	 * Send the field of this JDBC parameter to the DB2 server.
	 * @param request Request object to write to.
	 * @param columnDescriptor The column descriptor for the DB2 table column.
	 */
	public final void writeParameterData(DrdaRequest request, DssBuffer buf, ColumnDescriptor columnDescriptor)
		throws SQLException, DataException
	{
		// The value is written only when the null indicator says it is present.
		if (!DrdaDataType.writeBoolean(buf, isNull))
			columnDescriptor.dataType.writeString(request, buf, columnDescriptor, String.valueOf(value));
	}
	
	
	/**
	 * @return Always returns 1.
	 */
	public final int getLength()
		throws SQLException
    {
		// This counts one value, not a byte length.
		return 1;
    }

	
	/**
	 * Not used in this class.
	 * @return Always returns 1, indicating that the class contains one value.
	 */
	public final int convertStream (CharsetConverter converter)
		throws SQLException
    {
		return 1;
    }
	

	/**
	 * Nullify or un-nullify this column entry.
	 * Nullifying is not supported.
	 */
	public void setNull(boolean isNull)
    		throws SQLException
	{
		// setNull(false) does nothing, and it does not clear isNull either.
		if (isNull)
			throw DrdaDataType.unsupportedConversion(getClass().toString(), "null");
	}	
	
	
	/**
	 * Not used in this class.
	 */
	public final boolean isReusable ()
	{
		return false;
	}

	
	/**
	 * Returns true if the given type matches the type of this object, or is type 9.
	 */
	@Override
	public final boolean matchesType (int t)
	{
		// Besides its own type, only type 9 is accepted.
		return (type == t || t == 9);
	}
	
}
