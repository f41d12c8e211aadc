/*
 * Supplies the holder for each value of this graphic column type.
 */
package com.wm.jdbc.db2.drda.datatypes;

import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2base.ConnectionBase;

/**
 * GraphicDataType variant with maxLength and drdaType one higher. Values are read as
 * IndexedNullableCursorBinding.
 */
public final class NullableGraphicDataType extends GraphicDataType {
	private static String revision="$Revision: #1 $";
public NullableGraphicDataType(DrdaConnection c)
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

    // The binding is sized from descriptor.length as it stands when readValue runs, and a new one
    // is made on every call.
    data = new com.wm.jdbc.db2.data.IndexedNullableCursorBinding(((ConnectionBase)context.baseConnection).driver, descriptor.length);

    return data;
}

}
