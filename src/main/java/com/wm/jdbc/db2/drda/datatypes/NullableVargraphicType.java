package com.wm.jdbc.db2.drda.datatypes;

import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2base.ConnectionBase;

/**
 * VargraphicType variant with maxLength and drdaType one higher: a nullable VARGRAPHIC (FD:OCA 0x39), whose values carry a null indicator.
 */
public final class NullableVargraphicType extends VargraphicType {
	private static String revision = "$Revision: #1 $";

	public NullableVargraphicType(DrdaConnection c) {
		super(c);
		maxLength++;
		drdaType++;
		isReadable = true;
	}

	@Override
	public final DB2Data readValue(ColumnDescriptor descriptor) {
		return new com.wm.jdbc.db2.data.IndexedNullableCursorBinding(((ConnectionBase) context.baseConnection).driver, descriptor.length);
	}
}
