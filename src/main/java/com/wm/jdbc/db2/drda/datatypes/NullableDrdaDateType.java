/*
 * Adjusts the inherited date handler once, in its constructor, and then builds a new value holder
 * for each read from the driver of the context's base connection.
 */
package com.wm.jdbc.db2.drda.datatypes;

import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2base.ConnectionBase;

/**
 * Builds on DrdaDateType with maxLength and drdaType one higher. Values are read as NullableDateBinding.
 */
public final class NullableDrdaDateType extends DrdaDateType{
	private static String revision="$Revision: #1 $";
  
public NullableDrdaDateType(DrdaConnection c)
{
    super(c);
    // These increments act on what the DrdaDateType constructor set, so they must run after
    // super(c).
    maxLength++;
    drdaType++;
    isReadable = true;
    
}

@Override
public final DB2Data readValue(ColumnDescriptor descriptor)
{
    DB2Data data;

	// The descriptor is not read, so every column of this type gets the same kind of holder.
	data = new com.wm.jdbc.db2.data.NullableDateBinding(((ConnectionBase)context.baseConnection).driver);

    return data;
}

}
