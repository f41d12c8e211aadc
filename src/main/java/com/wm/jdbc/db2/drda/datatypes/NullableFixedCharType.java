/*
 * Nullable form of FixedCharType, with maxLength and drdaType one higher. readValue picks the
 * holder, and reconfigure picks any replacement type.
 */
package com.wm.jdbc.db2.drda.datatypes;

import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2base.ConnectionBase;

public final class NullableFixedCharType extends FixedCharType {
	private static String revision="$Revision: #2 $";
public NullableFixedCharType(DrdaConnection c)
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
	// The packed flag maps to type 39 before the CCSID is looked at. CCSIDs 1200 and 1386 both map
	// to 0x37, and all others keep this instance.
	if (packed)
		return context.getDataType(39);
	switch (sourceCcsid)
	{
		case 1200:
		case 1386:
			return context.getDataType(0x37);
	}
	return this;
}

}
