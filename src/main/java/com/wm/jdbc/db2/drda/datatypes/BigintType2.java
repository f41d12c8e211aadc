/*
 * Column type derived from LongVarcharBitDataType. The constructor raises the inherited maxLength
 * and drdaType by one and caps precision at 32700 when context.isZos() is true, or 32767
 * otherwise. readValue returns a NullableVarBinaryBinding sized to the column length.
 */
package com.wm.jdbc.db2.drda.datatypes;

import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2base.ConnectionBase;

public final class BigintType2 extends LongVarcharBitDataType{
	private static String revision="$Revision: #1 $";
public BigintType2(DrdaConnection c)
{
    super(c);
    maxLength++;
    drdaType++;
    isReadable = true;
    if (context.isZos())
    	precision = 32700;
    else
    	precision = 32767;
}

@Override
public final DB2Data readValue(ColumnDescriptor descriptor)
{
    DB2Data data;

    data = new com.wm.jdbc.db2.data.NullableVarBinaryBinding(((ConnectionBase)context.baseConnection).driver, descriptor.length);

    return data;
}

}
