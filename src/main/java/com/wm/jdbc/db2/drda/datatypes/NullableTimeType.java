package com.wm.jdbc.db2.drda.datatypes;

import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2base.ConnectionBase;

/**
 * DrdaTimeType variant with maxLength and drdaType one higher: a nullable TIME (FD:OCA 0x23), whose values carry a null indicator.
 */
public final class NullableTimeType extends DrdaTimeType {
	private static String revision = "$Revision: #1 $";

	public NullableTimeType(DrdaConnection c) {
		super(c);
		maxLength++;
		drdaType++;
		isReadable = true;
	}

	@Override
	public final DB2Data readValue(ColumnDescriptor descriptor) {
		return new com.wm.dd.jdbc.db2.data.NullableTime(((ConnectionBase) context.baseConnection).driver);
	}
}
