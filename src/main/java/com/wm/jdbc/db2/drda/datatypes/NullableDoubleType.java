/*
 * Nullable form of DoubleType, with maxLength and drdaType one higher.
 */
package com.wm.jdbc.db2.drda.datatypes;

import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2base.ConnectionBase;

public final class NullableDoubleType extends DoubleType {
	private static String revision="$Revision: #1 $";
public NullableDoubleType(DrdaConnection c)
{
    super(c);
    maxLength++;
    drdaType++;
    isReadable = true;
}

@Override
public final DrdaDataType reconfigure(boolean packed, int jdbcType, int sourceCcsid)
{
	// Only the jdbcType argument matters here: code 4 redirects to registered type 13, and packed
	// and sourceCcsid are ignored.
	if (jdbcType == 4)
		return context.getDataType(13);
	return this;
}

@Override
public final DB2Data readValue(ColumnDescriptor descriptor)
{
    DB2Data data;

    // The binding receives only the driver, so the descriptor is not consulted at all.
    data = new com.wm.jdbc.db2.data.NullableBatchBinding(((ConnectionBase)context.baseConnection).driver);

    return data;
}

}
