package com.wm.driver.jdbc.oraclebase;

/**
 * A parameter of a call that the server sets, of the JDBC type sqlType.
 */
public class OutParameter {
    private static String footprint = "$Revision: #1 $";

	public final int sqlType;

	public OutParameter(int sqlType) {
		this.sqlType = sqlType;
	}
}
