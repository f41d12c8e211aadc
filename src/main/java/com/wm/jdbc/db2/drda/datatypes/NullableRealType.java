package com.wm.jdbc.db2.drda.datatypes;

import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2base.ConnectionBase;

/**
 * DrdaRealType variant with maxLength and drdaType one higher: a nullable REAL (FD:OCA 0x0D), whose values carry a null indicator.
 */
public final class NullableRealType extends DrdaRealType {
	private static String revision = "$Revision: #1 $";

	public NullableRealType(DrdaConnection c) {
		super(c);
		maxLength++;
		drdaType++;
		isReadable = true;
	}

	@Override
	public final DB2Data readValue(ColumnDescriptor descriptor) {
		return new com.wm.jdbc.db2.data.NullableRowBinding(((ConnectionBase) context.baseConnection).driver);
	}
}
