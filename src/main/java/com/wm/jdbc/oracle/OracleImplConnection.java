package com.wm.jdbc.oracle;

import com.wm.driver.jdbc.oraclebase.ConnectionState;

/**
 * The Oracle driver's session with the server; DriverSupport creates it for each connection.
 */
public class OracleImplConnection extends ConnectionState {
    private static String footprint = "$Revision: #1 $";

	public OracleImplConnection() {
	}
}
