package com.wm.jdbc.db2.drda.datatypes;

import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2base.ConnectionBase;

/**
 * DrdaSmallIntType variant with maxLength and drdaType one higher: a nullable SMALLINT (FD:OCA 0x05), whose values carry a null indicator.
 */
public final class NullableSmallIntType extends DrdaSmallIntType {
	private static String revision = "$Revision: #1 $";

	public NullableSmallIntType(DrdaConnection c) {
		super(c);
		maxLength++;
		drdaType++;
		isReadable = true;
	}

	@Override
	public final DB2Data readValue(ColumnDescriptor descriptor) {
		return new com.wm.dd.jdbc.db2.data.NullableSmallInt(((ConnectionBase) context.baseConnection).driver);
	}
}
