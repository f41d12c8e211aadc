/*
 * Nullable form of DecimalType, with maxLength and drdaType one higher.
 */
package com.wm.jdbc.db2.drda.datatypes;

import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2base.ConnectionBase;

public final class NullableDecimalType extends DecimalType {
	private static String revision="$Revision: #1 $";
public NullableDecimalType(DrdaConnection c)
{
    super(c);
    maxLength++;
    drdaType++;
    isReadable = true;
}

@Override
public final DrdaDataType reconfigure(boolean packed, int jdbcType, int sourceCcsid)
{
	// A packed column is redirected to the type registered as 17; otherwise this instance stays.
	if (packed)
		return context.getDataType(17);
	return this;
}

@Override
public final DB2Data readValue(ColumnDescriptor descriptor)
{
    DB2Data data;

    // Each read gets a new NullableScaledDecimalBinding, sized by the descriptor's length and
    // scale as they stand when readValue runs.
    data = new com.wm.jdbc.db2.data.NullableScaledDecimalBinding(((ConnectionBase)context.baseConnection).driver, descriptor.length, descriptor.scale);

    return data;
}

}
