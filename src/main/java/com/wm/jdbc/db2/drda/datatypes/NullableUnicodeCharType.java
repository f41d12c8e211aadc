/*
 * Nullable form of UnicodeCharType, with maxLength and drdaType one higher. reconfigure may trade
 * it for another registered type, and readValue builds the holder.
 */
package com.wm.jdbc.db2.drda.datatypes;

import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2base.ConnectionBase;

public final class NullableUnicodeCharType extends UnicodeCharType {
	private static String revision="$Revision: #2 $";
public NullableUnicodeCharType(DrdaConnection c)
{
    super(c);
    maxLength++;
    drdaType++;
    isReadable = true;
}

@Override
public final DrdaDataType reconfigure(boolean packed, int jdbcType, int sourceCcsid)
{
	// The packed flag is checked first and maps to type 39. CCSID 1200 maps to 0x37, CCSIDs 1208
	// and 1386 map to 0x3d, and any other CCSID keeps this instance.
	if (packed)
		return context.getDataType(39);
	switch (sourceCcsid)
	{
		case 1200:
 			return context.getDataType(0x37);
   		case 1208:
   		case 1386:
 			return context.getDataType(0x3d);
	}
	return this;
}
@Override
public final DB2Data readValue(ColumnDescriptor descriptor)
{
    DB2Data data;

    data = new com.wm.jdbc.db2.data.IndexedNullableCursorBinding(((ConnectionBase)context.baseConnection).driver, descriptor.length);

    return data;
}

}
