package com.wm.jdbc.db2.drda.datatypes;

import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2base.ConnectionBase;

/**
 * Builds on DrdaDateType with maxLength and drdaType one higher. Values are read as Db2DateData.
 */
public final class BlobLocatorType extends DrdaDateType{
	private static String revision="$Revision: #1 $";
  
public BlobLocatorType(DrdaConnection c)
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

	data = new com.wm.jdbc.db2.data.Db2DateData(((ConnectionBase)context.baseConnection).socket);

    return data;
}

}
