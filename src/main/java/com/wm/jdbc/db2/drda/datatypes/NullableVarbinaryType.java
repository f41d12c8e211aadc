package com.wm.jdbc.db2.drda.datatypes;

import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2base.ConnectionBase;

/**
 * VarcharForBitDataType variant with maxLength and drdaType one higher: a nullable VARCHAR FOR BIT DATA (FD:OCA 0x29), whose values carry a null indicator.
 */
public final class NullableVarbinaryType extends VarcharForBitDataType {
	private static String revision = "$Revision: #1 $";

	public NullableVarbinaryType(DrdaConnection c) {
		super(c);
		maxLength++;
		drdaType++;
		isReadable = true;
	}

	@Override
	public final DB2Data readValue(ColumnDescriptor descriptor) {
		return new com.wm.jdbc.db2.data.NullableVarBinaryBinding(((ConnectionBase) context.baseConnection).driver, descriptor.length);
	}
}
