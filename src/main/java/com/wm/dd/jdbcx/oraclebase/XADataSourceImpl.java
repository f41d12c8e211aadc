/*
 * Implements javax.sql.XADataSource by opening a driver connection through DriverManager at the
 * configured URL. The connection and this data source then go to DriverSupport.classCreator, which
 * builds the XA connection. URL, user and password come from the setters, and the login timeout
 * applies only while each connection is being opened.
 */
package com.wm.dd.jdbcx.oraclebase;

import com.wm.driver.jdbc.oraclebase.BaseConnection;
import com.wm.driver.jdbc.oraclebase.DriverSupport;

import java.io.PrintWriter;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.XAConnection;
import javax.sql.XADataSource;

/**
 * The data source of XA connections: each opens a connection of the driver at the URL it is set
 * to.
 */
public class XADataSourceImpl implements XADataSource {
    private static String footprint = "$Revision: #1 $";

	private String url;
	private String user;
	private String password;
	/**
	 * In seconds; zero or less leaves DriverManager's current timeout in force.
	 */
	private int loginTimeout;

	public void setURL(String url) {
		this.url = url;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public XAConnection getXAConnection() throws SQLException {
		// Uses the stored credentials, which are null if their setters were never called.
		return getXAConnection(user, password);
	}

	public XAConnection getXAConnection(String user, String password) throws SQLException {
		BaseConnection connection;
		// DriverManager's timeout is process-wide, so the old value is saved and restored in
		// finally, even when getConnection throws. Example: with loginTimeout 30 and a global
		// value of 0, the connect runs with 30 and the global value returns to 0.
		int previousTimeout = DriverManager.getLoginTimeout();
		if (loginTimeout > 0)
			DriverManager.setLoginTimeout(loginTimeout);
		try {
			// The cast throws ClassCastException if the driver that accepts the URL returns a
			// connection that is not a BaseConnection.
			connection = (BaseConnection) DriverManager.getConnection(url, user, password);
		} finally {
			DriverManager.setLoginTimeout(previousTimeout);
		}
		return DriverSupport.classCreator.createXAConnection(this, connection);
	}

	public PrintWriter getLogWriter() {
		return null;
	}

	public void setLogWriter(PrintWriter out) {
	}

	public void setLoginTimeout(int seconds) {
		loginTimeout = seconds;
	}

	public int getLoginTimeout() {
		return loginTimeout;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
