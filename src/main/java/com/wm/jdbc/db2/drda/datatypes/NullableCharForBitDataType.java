/*
 * Nullable form of CharForBitDataType. The constructor raises maxLength and drdaType by one, and
 * readValue picks the holder according to formatPattern.
 */
package com.wm.jdbc.db2.drda.datatypes;

import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2base.ConnectionBase;

public final class NullableCharForBitDataType extends CharForBitDataType {
	private static String revision="$Revision: #1 $";
public NullableCharForBitDataType(DrdaConnection c)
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

    // With no formatPattern, the bytes are kept raw in a NullableVarBinaryBinding. With a
    // formatPattern, they go to an IndexedNullableCursorBinding of the same length.
    if (formatPattern == null)
        data = new com.wm.jdbc.db2.data.NullableVarBinaryBinding(((ConnectionBase)context.baseConnection).driver, descriptor.length);
    else
        data = new com.wm.jdbc.db2.data.IndexedNullableCursorBinding(((ConnectionBase)context.baseConnection).driver, descriptor.length);

    return data;
}

}
