package com.wm.jdbc.db2.drda.datatypes;

import com.wm.jdbc.db2.drda.DrdaConnection;

/**
 * A LONG VARGRAPHIC column: FD:OCA 0x3A, read and written as VargraphicType reads and writes a
 * VARGRAPHIC one.
 */
public class LongVargraphicType extends VargraphicType {
	private static String revision = "$Revision: #1 $";

	public LongVargraphicType(DrdaConnection connection) {
		super(connection);
		drdaType = 0x3A;
		sqlTypeName = "LONG VARGRAPHIC";
	}
}
