/*
 * Builds a fresh NullableClobBinding for each value read from a column of this type.
 */
package com.wm.jdbc.db2.drda.datatypes;

import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2base.ConnectionBase;

/**
 * DbClobType variant with maxLength and drdaType one higher, read as NullableClobBinding.
 */
public final class NullableDbClobType extends DbClobType {
	private static String revision="$Revision: #2 $";
public NullableDbClobType(DrdaConnection c)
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

    // A converter attached to the descriptor takes precedence over the type-wide formatter, so a
    // column-specific encoding is used whenever one is present.
    if (descriptor.converter != null)
        data = new com.wm.jdbc.db2.data.NullableClobBinding(((ConnectionBase)context.baseConnection).driver, context, descriptor.converter);
    else
        data = new com.wm.jdbc.db2.data.NullableClobBinding(((ConnectionBase)context.baseConnection).driver, context, formatter);

    return data;
}

}
