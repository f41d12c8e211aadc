package com.wm.dd.jdbc.db2.data;

import com.wm.jdbc.db2.data.*;
import com.wm.dd.db2util.CharsetConverter;
import com.wm.dd.db2util.DataException;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.DssBuffer;
import com.wm.jdbc.db2.drda.datatypes.DrdaDataType;
import com.wm.jdbc.db2base.BaseConnection;
import com.wm.jdbc.db2base.AbstractValueData;

import java.sql.SQLException;

/**
 * Value data read through readDecimal for any column type; it cannot be set to null.
 */
public class ReadableData extends AbstractValueData implements DB2Data
{
	/** RCS Revision tag **/
	private static String revision = "$Revision: #1 $";

	public ReadableData(BaseConnection connection)
	{
		initialize(connection);
	}

	/**
	 * If the data was input as a stream then convert the stream into the proper format
	 */
	public void finishConversion() throws SQLException
	{}

	/** Read the row data */
	public void readRowData(DrdaRequest request, DrdaStream buf, ColumnDescriptor column) throws SQLException, DataException
	{
		super.value = column.dataType.readDecimal(buf, column);
	}

	/** Read the parameter data */
	public void readParameterData(DrdaRequest request, DrdaStream buf, ColumnDescriptor column) throws SQLException, DataException
	{
		super.value = column.dataType.readDecimal(buf, column);

		// Skips the update when the holder already holds this object, whose value was just set.
		if (column.target.getData() != this)
			column.target.setObject(super.value);
	}

	/** Write the parameter data */
	public final void writeParameterData(DrdaRequest request, DssBuffer dssBuffer, ColumnDescriptor column) throws SQLException,
			DataException
	{
		// The value is written only when writeBoolean returns false for the null flag.
		if (!DrdaDataType.writeBoolean(dssBuffer, isNull))
			column.dataType.writeDecimal(request, dssBuffer, column, super.value);
	}

	/** Get the byte length of the stream */
	public final int getLength() throws SQLException
	{
		// -1: this data has no buffered length.
		return -1;
	}

	/** Convert the streams contents */
	public final int convertStream(CharsetConverter converter) throws SQLException
	{
		return -1;
	}

	/** Is never repeatable */
	public final boolean isReusable()
	{
		return false;
	}

	/** Set the null value */
	public void setNull(boolean isNull) throws SQLException
	{
		// Only a non-null value is accepted; false is ignored.
		if (isNull)
			throw DrdaDataType.unsupportedConversion(getClass().toString(), "null");
	}

	/**
	 * Check if this column matches the source type.
	 * 
	 * @param sqlType
	 *            The source SQLCM type
	 */
	@Override
	public final boolean matchesType(int sqlType)
	{
		// Also accepts type code 8 besides its own type.
		return (sqlType == this.sqlType) || (sqlType == 8);
	}
}
