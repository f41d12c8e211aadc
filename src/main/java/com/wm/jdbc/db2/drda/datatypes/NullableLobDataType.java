package com.wm.jdbc.db2.drda.datatypes;

import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2base.ConnectionBase;

/**
 * LobDataType variant with maxLength and drdaType one higher, read as Db2ClobData.
 */
public final class NullableLobDataType extends LobDataType {
	private static String revision="$Revision: #2 $";
public NullableLobDataType(DrdaConnection c)
{
    super(c);
    maxLength++;
    drdaType++;
    supported = true;
}

@Override
public final DB2Data readValue(ColumnDescriptor descriptor)
{
    DB2Data data;

    // The descriptor's source converter takes precedence; formatter is used only when source is
    // null.
    if (descriptor.source != null)
        data = new com.wm.jdbc.db2.data.Db2ClobData(((ConnectionBase)context.baseConnection).socket, context, descriptor.source);
    else
        data = new com.wm.jdbc.db2.data.Db2ClobData(((ConnectionBase)context.baseConnection).socket, context, formatter);

    return data;
}

}
