/*
 * Chooses how a fixed-string column is read. reconfigure may replace this type with another one
 * registered on the connection, and readValue builds a fresh binding for each value.
 */
package com.wm.jdbc.db2.drda.datatypes;

import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2base.ConnectionBase;

/**
 * VarcharType2 variant with maxLength and drdaType each one higher. Values are read as
 * IndexedNullableCursorBinding of the column length.
 */
public final class FixedStringType extends VarcharType2 {
	private static String revision="$Revision: #2 $";
public FixedStringType(DrdaConnection c)
{
    super(c);
    maxLength++;
    drdaType++;
    isReadable = true;
}

@Override
public final DB2Data readValue(ColumnDescriptor descriptor)
{
	DB2Data data;

	data = new com.wm.jdbc.db2.data.IndexedNullableCursorBinding(((ConnectionBase)context.baseConnection).driver, descriptor.length);

	return data;
}

@Override
public final DrdaDataType reconfigure(boolean packed, int jdbcType, int sourceCcsid)
{
	// The packed flag is tested first, so a packed column maps to type 41 whatever its
	// sourceCcsid. Only after that do CCSIDs 1200 and 1386 map to type 0x39; any other CCSID keeps
	// this instance.
	if (packed)
		return context.getDataType(41);
	switch (sourceCcsid)
	{
		case 1200:
		case 1386:
			return context.getDataType(0x39);
	}
	return this;
}

}
