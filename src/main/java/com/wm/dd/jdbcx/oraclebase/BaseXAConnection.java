/*
 * Wraps one BaseConnection from XADataSourceImpl as a javax.sql.XAConnection. The transaction side
 * comes from the physical connection's implConnection, and the application side is the physical
 * connection itself. close shuts that connection and then notifies each registered
 * ConnectionEventListener. init must run before any of these, since the empty constructor leaves
 * physicalConnection null.
 */
package com.wm.dd.jdbcx.oraclebase;

import com.wm.driver.jdbc.oraclebase.BaseConnection;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.StatementEventListener;
import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

/**
 * An XA connection over one physical connection: the transaction manager drives its branches
 * through getXAResource, the application works through getConnection.
 */
public class BaseXAConnection implements XAConnection {
    private static String footprint = "$Revision: #1 $";

	public XADataSourceImpl dataSource;
	public BaseConnection physicalConnection;
	/**
	 * Kept in registration order; because it is a list, a listener added twice receives two events
	 * per close.
	 */
	private final List<ConnectionEventListener> listeners = new ArrayList<ConnectionEventListener>();

	public BaseXAConnection() {
	}

	public BaseXAConnection(XADataSourceImpl dataSource, BaseConnection physicalConnection) throws SQLException {
		init(dataSource, physicalConnection);
	}

	public void init(XADataSourceImpl dataSource, BaseConnection physicalConnection) throws SQLException {
		this.dataSource = dataSource;
		this.physicalConnection = physicalConnection;
	}

	/**
	 * Each call asks implConnection again; nothing is cached in this object.
	 */
	public XAResource getXAResource() throws SQLException {
		return physicalConnection.implConnection.getXAResource();
	}

	/**
	 * The connection keeps its auto-commit outside a branch; the XA resource turns it off while a
	 * branch is open.
	 */
	public Connection getConnection() throws SQLException {
		return physicalConnection;
	}

	public void close() throws SQLException {
		// The physical close comes first, so if it throws, no listener hears connectionClosed.
		physicalConnection.close();
		// Iterates over a copy, so a listener that removes itself or another listener while
		// handling the event does not cause a ConcurrentModificationException. Each listener gets
		// its own ConnectionEvent whose source is this object.
		for (ConnectionEventListener listener : new ArrayList<ConnectionEventListener>(listeners))
			listener.connectionClosed(new ConnectionEvent(this));
	}

	public void addConnectionEventListener(ConnectionEventListener listener) {
		listeners.add(listener);
	}

	public void removeConnectionEventListener(ConnectionEventListener listener) {
		// List.remove drops only the first matching entry, so a listener added twice stays
		// registered once.
		listeners.remove(listener);
	}

	public void addStatementEventListener(StatementEventListener listener) {
	}

	public void removeStatementEventListener(StatementEventListener listener) {
	}
}
