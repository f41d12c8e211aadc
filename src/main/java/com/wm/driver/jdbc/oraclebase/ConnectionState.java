package com.wm.driver.jdbc.oraclebase;

import java.sql.SQLException;
import java.util.Properties;

/**
 * The driver's side of a session with the server. A driver's impl connection extends it; status 1
 * means closed.
 */
public class ConnectionState {
    private static String footprint = "$Revision: #1 $";

	public int status;
	public BaseConnection baseConnection;
	public ErrorMessages errorMessages;

	/**
	 * Opens the session with the parsed connection properties. A driver without a protocol
	 * cannot.
	 */
	public void open(BaseConnection connection, Properties properties) throws SQLException {
		throw connection.messages.createException(6202, new String[] { connection.driverClassification });
	}

	public void close() throws SQLException {
		status = 1;
	}
}
