package com.wm.driver.jdbc.oraclebase;

/**
 * The metadata of a connection.
 */
public class BaseDatabaseMetaData {
    private static String footprint = "$Revision: #1 $";

	public BaseConnection connection;
	public DatabaseProperties extProperties;

	public BaseDatabaseMetaData() {
	}

	public BaseDatabaseMetaData(BaseConnection connection, DatabaseProperties extProperties) {
		init(connection, extProperties);
	}

	public void init(BaseConnection connection, DatabaseProperties extProperties) {
		this.connection = connection;
		this.extProperties = extProperties;
	}
}
