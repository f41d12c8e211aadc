package com.wm.driver.jdbc.oraclebase;

import java.sql.SQLException;
import java.util.Properties;

/**
 * The driver's side of a session with the server. A driver's impl connection extends it; status 1
 * means closed.
 */
public abstract class ConnectionState {
    private static String footprint = "$Revision: #1 $";

	public int status;
	public BaseConnection baseConnection;
	public ErrorMessages errorMessages;

	/**
	 * Opens the session with the parsed connection properties.
	 */
	public abstract void open(BaseConnection connection, Properties properties) throws SQLException;

	public abstract void close() throws SQLException;

	public abstract void commit() throws SQLException;

	public abstract void rollback() throws SQLException;

	/**
	 * Answers whether the server answers.
	 */
	public abstract boolean ping() throws SQLException;

	/**
	 * Runs sql for statement with the values of its parameters (null for none; an OutParameter
	 * for a parameter the server sets); answers the cursor of its rows, or null when it has none,
	 * the statement's updateCount then holding the rows it changed and its outValues the values
	 * of the out parameters.
	 */
	public abstract BaseCursor execute(String sql, Object[] parameters, StatementImpl statement) throws SQLException;

	/**
	 * Runs a query of the driver's own about the database, shaped by queryType.
	 */
	public abstract BaseCursor query(int queryType, String sql, Object[] parameters) throws SQLException;

	/**
	 * The resource through which a transaction manager runs the connection's XA branches.
	 */
	public abstract javax.transaction.xa.XAResource getXAResource() throws SQLException;
}
