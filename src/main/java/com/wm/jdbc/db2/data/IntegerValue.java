/*
 * Holds an int from a DRDA stream in the value field inherited from IntegerData. Row data is read
 * straight from the stream, while parameter data and writes go through the column's data type.
 * readParameterData also copies the value to the column's target holder when that holder is a
 * different object, and writeParameterData sends the value only when the null flag is clear. The
 * length is fixed at 4 bytes, and setNull refuses to mark the value null.
 */
package com.wm.jdbc.db2.data;

import com.wm.dd.db2util.DataException;
import com.wm.dd.db2util.CharsetConverter;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.DssBuffer;
import com.wm.jdbc.db2.drda.datatypes.DrdaDataType;
import com.wm.jdbc.db2base.BaseConnection;
import com.wm.jdbc.db2base.IntegerData;

import java.sql.SQLException;

public class IntegerValue extends IntegerData implements DB2Data {
	private static String revision = "$Revision: #1 $";

	public IntegerValue(BaseConnection connection) {
		super(connection, 55);
	}

	public void finishConversion() throws SQLException {
	}

	public void readRowData(DrdaRequest request, DrdaStream stream, ColumnDescriptor column) throws SQLException, DataException {
		// Rows read the int straight from the stream, bypassing column.dataType, while parameters go
		// through column.dataType.readInt.
		this.value = stream.readIntValue();
	}

	public void readParameterData(DrdaRequest request, DrdaStream stream, ColumnDescriptor column) throws SQLException, DataException {
		this.value = column.dataType.readInt(stream, column);
		if(column.target.getData() != this) {
			// This is skipped when the target already holds this object, since value was just set
			// here.
			column.target.setInt(this.value);
		}

	}

	public final void writeParameterData(DrdaRequest request, DssBuffer dss, ColumnDescriptor column) throws SQLException, DataException {
		if(!DrdaDataType.writeBoolean(dss, this.isNull)) {
			column.dataType.writeInt(request, dss, column, this.value);
		}

	}

	public final int getLength() throws SQLException {
		return 4;
	}

	public final int convertStream(CharsetConverter converter) throws SQLException {
		// An int needs no charset work, so the converter is ignored and the fixed size of 4 is
		// returned.
		return 4;
	}

	public final boolean isReusable() {
		return false;
	}

	public void setNull(boolean nullValue) throws SQLException {
		if(nullValue) {
			// Unlike the other holders, the error names the type with the fixed text Integer
			// rather than the class name.
			throw DrdaDataType.unsupportedConversion("Integer", "null");
		}
	}

	@Override
	public final boolean matchesType(int type) {
		// Accepts either this object's precision or type code 4.
		return type == this.precision || type == 4;
	}

	@Override
	public final int getIntValue() throws SQLException {
		return this.value;
	}
}
