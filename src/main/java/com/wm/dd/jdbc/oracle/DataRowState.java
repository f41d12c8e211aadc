package com.wm.dd.jdbc.oracle;

import com.wm.driver.jdbc.oraclebase.RowState;
import com.wm.jdbc.oracle.OracleImplConnection;

/**
 * A spooled row: its bytes and whether it was the last of the result.
 */
public class DataRowState extends RowState {
    private static String footprint = "$Revision: #1 $";

	public final ColumnData columnData;
	private final boolean last;

	public DataRowState(ColumnData columnData, OracleImplConnection connection, boolean last, Object reserved) {
		this.columnData = columnData;
		this.last = last;
	}

	public byte[] getData() {
		return columnData.getData();
	}

	public boolean isLast() {
		return last;
	}
}
