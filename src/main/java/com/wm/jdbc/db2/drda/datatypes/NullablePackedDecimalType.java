package com.wm.jdbc.db2.drda.datatypes;

import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2base.ConnectionBase;

/**
 * PackedDecimalType variant with maxLength and drdaType one higher: a nullable packed DECIMAL (FD:OCA 0x0F), whose values carry a null indicator.
 */
public final class NullablePackedDecimalType extends PackedDecimalType {
	private static String revision = "$Revision: #1 $";

	public NullablePackedDecimalType(DrdaConnection c) {
		super(c);
		maxLength++;
		drdaType++;
		isReadable = true;
	}

	@Override
	public final DB2Data readValue(ColumnDescriptor descriptor) {
		return new com.wm.jdbc.db2.data.NullableScaledDecimalBinding(((ConnectionBase) context.baseConnection).driver, descriptor.byteLength, descriptor.scale);
	}
}
