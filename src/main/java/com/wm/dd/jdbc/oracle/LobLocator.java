package com.wm.dd.jdbc.oracle;

import com.wm.driver.jdbc.oraclebase.RowStream;
import com.wm.jdbc.oracle.OracleImplConnection;

/**
 * A spooled stream column: the locator bytes of its LOB.
 */
public class LobLocator extends RowStream {
    private static String footprint = "$Revision: #1 $";

	public final ColumnData columnData;

	public LobLocator(ColumnData columnData, OracleImplConnection connection, Object reserved) {
		this.columnData = columnData;
	}
}
