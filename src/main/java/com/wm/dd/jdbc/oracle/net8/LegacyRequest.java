package com.wm.dd.jdbc.oracle.net8;

import com.wm.jdbc.oracle.OracleImplConnection;

/**
 * The execute request of servers without the new row format; the columns are described before
 * the rows are asked for.
 */
public class LegacyRequest extends Message {
    private static String footprint = "$Revision: #1 $";

	public LegacyRequest(OracleImplConnection connection) {
		super(connection);
	}
}
