/*
 * Nullable form of ClobType2, with maxLength and drdaType one higher. reconfigure can swap in
 * another registered type based on the source CCSID, and readValue builds a NullableClobBinding
 * for each value.
 */
package com.wm.jdbc.db2.drda.datatypes;

import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2base.ConnectionBase;

public final class NullableClobType  extends ClobType2 {
	private static String revision="$Revision: #2 $";
public NullableClobType(DrdaConnection c)
{
    super(c);
    maxLength++;
    drdaType++;
    isReadable = true;
}


   @Override
   public final DrdaDataType reconfigure(boolean packed, int jdbcType, int sourceCcsid)
{
  // The packed flag is ignored here. CCSID 1200 maps to type 205 and 1208 maps to 207; any other
  // CCSID keeps this instance.
  switch (sourceCcsid)
	{
		case 1200:
			return context.getDataType(205);
		case 1208:
			return context.getDataType(207);
	}
   return this;
}

@Override
public final DB2Data readValue(ColumnDescriptor descriptor)
{
    DB2Data data;

    // When the descriptor has its own converter, it wins over the type-wide formatter.
    if (descriptor.converter != null)
        data = new com.wm.jdbc.db2.data.NullableClobBinding(((ConnectionBase)context.baseConnection).driver, context, descriptor.converter);
    else
        data = new com.wm.jdbc.db2.data.NullableClobBinding(((ConnectionBase)context.baseConnection).driver, context, formatter);

    return data;
}

}
