/*
 * Implements the JDBC entry point for a family of drivers. connect first checks the URL, then
 * loads the driver's own message class, parses the URL and the caller's properties into one
 * Properties set, and opens a connection that DriverSupport supplies for this driver. Subclasses
 * pass an instance to register to add it to DriverManager, and to runMain to print the version
 * line.
 */
package com.wm.driver.jdbc.oraclebase;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Base of the drivers. A driver's name is taken from its class name (OracleDriver gives "Oracle");
 * it accepts the URLs jdbc:wm:&lt;name in lower case&gt;://host:port[;property=value]...
 */
public class BaseDriver implements Driver {
    private static String footprint = "$Revision: #1 $";

	static final int MAJOR_VERSION = 1;
	static final int MINOR_VERSION = 0;

	public BaseDriver() {
	}

	protected static void register(BaseDriver driver) {
		try {
			DriverManager.registerDriver(driver);
		} catch (SQLException e) {
			// Rethrows unchecked, so register's callers need not handle SQLException.
			throw new IllegalStateException(e);
		}
	}

	protected static void runMain(BaseDriver driver) throws Exception {
		System.out.println(DriverSupport.driverSimpleName(driver) + " JDBC driver " + MAJOR_VERSION + "." + MINOR_VERSION);
	}

	String urlPrefix() {
		return "jdbc:wm:" + DriverSupport.driverSimpleName(this).toLowerCase() + "://";
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(urlPrefix());
	}

	public Connection connect(String url, Properties info) throws SQLException {
		// Returning null, as the Driver contract asks, lets DriverManager try its other drivers.
		if (!acceptsURL(url))
			return null;
		String name = DriverSupport.driverSimpleName(this);
		ErrorMessages messages = DriverSupport.classCreator.createDerivedErrorMessages(
			new BaseMessages(getClass().getPackage().getName() + "." + name + "LocalMessages"), true);
		Properties properties = DriverSupport.createUrlParser(name).parse(url, urlPrefix(), info, messages);
		BaseConnection connection = DriverSupport.connectionFor(this);
		// The connection is opened before it is returned, so a failure to open reaches the caller
		// as an exception and no connection is handed out.
		connection.open(properties, messages);
		return connection;
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int getMajorVersion() {
		return MAJOR_VERSION;
	}

	public int getMinorVersion() {
		return MINOR_VERSION;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
