/*
 * Nullable form of VarcharType3, with maxLength and drdaType one higher. readValue returns an
 * IndexedNullableCursorBinding sized to the column, and reconfigure may swap the type.
 */
package com.wm.jdbc.db2.drda.datatypes;

import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2base.ConnectionBase;

public final class NullableVarcharType extends VarcharType3 {
	private static String revision="$Revision: #2 $";
public NullableVarcharType(DrdaConnection c)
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
	// The packed flag takes priority and gives type 43. CCSID 1200 gives 59, CCSIDs 1208 and 1386
	// give 65, and any other CCSID keeps this instance.
	if (packed)
		return context.getDataType(43);
	switch (sourceCcsid)
	{
		case 1200:
			return context.getDataType(59);
   		case 1208:
   		case 1386:
			return context.getDataType(65);
	}
	return this;
}
}
