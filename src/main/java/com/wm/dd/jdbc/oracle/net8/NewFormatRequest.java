package com.wm.dd.jdbc.oracle.net8;

import com.wm.jdbc.oracle.OracleImplConnection;

/**
 * The execute request whose rows come in the new row format (response type 71): each row is one
 * message 7 of the values of the columns its row header marks.
 */
public class NewFormatRequest extends Message {
    private static String footprint = "$Revision: #1 $";

	public NewFormatRequest(OracleImplConnection connection) {
		super(connection);
		responseType = 71;
	}
}
