/*
 * Creates the same driver objects as DirectClassFactory, but loads each class by its fully
 * qualified name with Class.forName, builds it with its no-argument constructor and then hands the
 * arguments to an init method. DriverSupport installs this class when the Java version is 1.6 or
 * later and finalizers are off, and its ReflectiveFinalizerClassFactory subclass when they are on.
 * Where init runs after the try, a load failure returns null and an exception from init reaches
 * the caller; where init runs inside the try, any Exception from loading or init gives null.
 * Errors from Class.forName, such as a failed class initializer, are not Exceptions and propagate
 * from every method.
 */
package com.wm.driver.jdbc.oraclebase;

import com.wm.dd.jdbcx.oraclebase.BaseConnectionWrapper;
import com.wm.dd.jdbcx.oraclebase.BasePooledConnection;
import com.wm.dd.jdbcx.oraclebase.BaseXAConnection;
import com.wm.dd.jdbcx.oraclebase.CallableStatementWrapper;
import com.wm.dd.jdbcx.oraclebase.DatabaseMetaDataWrapper;
import com.wm.dd.jdbcx.oraclebase.PreparedStatementWrapper;
import com.wm.dd.jdbcx.oraclebase.ResultSetWrapper;
import com.wm.dd.jdbcx.oraclebase.StatementWrapper;
import com.wm.dd.jdbcx.oraclebase.XADataSourceImpl;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The name fields are private, so a subclass that needs other handling overrides the create
 * methods rather than the names.
 */
public class ReflectiveClassFactory implements BaseClassCreator{
    private static String footprint = "$Revision: #4 $";

	/**
	 * Despite the field name this holds the StatementWrapper class name, and
	 * createStatementWrapper is the only method that reads it.
	 */
	private static String connectionClassName = "com.wm.dd.jdbcx.oraclebase.StatementWrapper";
	private static String statementClassName = "com.wm.driver.jdbc.oraclebase.SqlStatement";
	private static String resultSetClassName = "com.wm.driver.jdbc.oraclebase.ResultSetImpl";
	/**
	 * Holds the ConnectionAdapter class name and is read only by createConnectionAdapter.
	 */
	private static String messagesClassName = "com.wm.driver.jdbc.oraclebase.ConnectionAdapter";
	private static String connectionImplClassName = "com.wm.driver.jdbc.oraclebase.BaseConnection";
	private static String databaseMetaDataClassName = "com.wm.driver.jdbc.oraclebase.BaseDatabaseMetaData";
	private static String logicalConnectionClassName = "com.wm.driver.jdbc.oraclebase.LogicalConnection";
	private static String parameterizedStatementClassName = "com.wm.driver.jdbc.oraclebase.ParameterizedStatementImpl";
	private static String xaConnectionClassName = "com.wm.dd.jdbcx.oraclebase.BaseXAConnection";
	private static String preparedStatementWrapperClassName = "com.wm.dd.jdbcx.oraclebase.PreparedStatementWrapper";
	private static String resultSetWrapperClassName = "com.wm.dd.jdbcx.oraclebase.ResultSetWrapper";
	private static String pooledConnectionClassName = "com.wm.dd.jdbcx.oraclebase.BasePooledConnection";
	private static String metaDataWrapperClassName = "com.wm.dd.jdbcx.oraclebase.DatabaseMetaDataWrapper";
	private static String connectionWrapperClassName = "com.wm.dd.jdbcx.oraclebase.BaseConnectionWrapper";
	private static String callableStatementWrapperClassName = "com.wm.dd.jdbcx.oraclebase.CallableStatementWrapper";
	private static String statementImplClassName = "com.wm.driver.jdbc.oraclebase.StatementImpl";
	private static String objectWrapperClassName  = "com.wm.driver.jdbc.oraclebase.ObjectWrapper";
	private static String preparedStatementImplClassName = "com.wm.driver.jdbc.oraclebase.PreparedStatementImpl";
	private static String parameterizedStatementHelperClassName = "com.wm.driver.jdbc.oraclebase.ParameterizedStatementHelper";
	private static String errorMessagesClassName = "com.wm.driver.jdbc.oraclebase.ErrorMessages";
	/**
	 * The three Alternate names are loaded instead of the standard ones when the connection's
	 * statementMode is not 0.
	 */
	private static String statementImplAltClassName = "com.wm.driver.jdbc.oraclebase.AlternateStatement";
	private static String parameterizedStatementAltClassName = "com.wm.driver.jdbc.oraclebase.AlternateParameterizedStatement";
	private static String preparedStatementAltClassName = "com.wm.driver.jdbc.oraclebase.AlternatePreparedStatement";

	public BaseConnection createConnection() {

		// No init call here: DriverSupport.createConnection fills in the connection's fields
		// afterwards. Any failure returns null.
		BaseConnection c = null;
		try {
			// Class.newInstance calls the public no-argument constructor; a class without one
			// throws InstantiationException or IllegalAccessException, both caught here.
			c = (BaseConnection) Class.forName(connectionImplClassName).newInstance();
		} catch (Exception e) {

		}
		return c;
	}

	public BaseXAConnection createXAConnection(XADataSourceImpl ds,
											BaseConnection conn) throws SQLException {

		BaseXAConnection c = null;
		try {
			c = (BaseXAConnection) Class.forName(xaConnectionClassName).newInstance();
		} catch (Exception e) {

		}
		// init runs outside the try, so an SQLException from it reaches the caller, while a class
		// that cannot be loaded or instantiated returns null.
		if (c != null) c.init(ds, conn);
		return c;
	}

	public SqlStatement createSqlStatement(BaseConnection connection,
												String sql,
												int resultSetType,
												int resultSetConcurrency,
												int resultSetHoldability) throws SQLException {

		SqlStatement sqlStatement = null;
		try {
			sqlStatement = (SqlStatement) Class.forName(statementClassName).newInstance();
		} catch (Exception e) {
		}
		if (sqlStatement != null) sqlStatement.init(connection, sql, resultSetType, resultSetConcurrency, resultSetHoldability);
		return sqlStatement;
	}

	public ResultSetImpl createResultSet(SqlStatement sqlStatement,
												File m) {

		ResultSetImpl resultSet = null;
		try {
			resultSet = (ResultSetImpl) Class.forName(resultSetClassName).newInstance();
		} catch (Exception e) {
		}
		// The method declares no checked exception, so only unchecked exceptions from init can
		// escape it.
		if (resultSet != null) resultSet.init(sqlStatement, m);
		return resultSet;
	}

	public ConnectionAdapter createConnectionAdapter(Connection parent) {

		ConnectionAdapter m = null;
		try {
			m = (ConnectionAdapter) Class.forName(messagesClassName).newInstance();
			// Here init runs inside the try. If it throws, the method returns null rather than a
			// partly initialized instance. Every method that calls init inside its try behaves the
			// same way.
			m.init(parent);
		} catch (Exception e) {
			m = null;
		}
		return m;

	}

	public BaseDatabaseMetaData createDatabaseMetaData(BaseConnection connection,
											  DatabaseProperties extProperties) {

		BaseDatabaseMetaData dmd = null;
		try {
			dmd = (BaseDatabaseMetaData) Class.forName(databaseMetaDataClassName).newInstance();
			// This version declares no SQLException, unlike DirectClassFactory's; callers get null
			// instead of an exception.
			dmd.init(connection, extProperties);
		} catch (Exception e) {
			dmd = null;
		}
		return dmd;

	}

	public LogicalConnection createLogicalConnection(LogicalConnectionSource re) {

		LogicalConnection c = null;
		try {
			c = (LogicalConnection) Class.forName(logicalConnectionClassName).newInstance();
			c.init(re);
		} catch (Exception e) {
			c = null;
		}
		return c;
	}

	public ParameterizedStatementImpl createParameterizedStatement(BaseConnection connection,
											  String sql,
											  int resultSetType,
											  int resultSetConcurrency,
											  int resultSetHoldability,
											  boolean isParameterizedQuery,
											  StatementContext ctx,
											  String[] columnNames) throws SQLException {

		ParameterizedStatementImpl stmt = null;
		try {
			// The class is chosen by statementMode as in DirectClassFactory, but init is outside
			// the try, so an SQLException from init reaches the caller while a class that cannot
			// be loaded gives null.
			if (connection.statementMode == 0) {
				stmt = (ParameterizedStatementImpl) Class.forName(parameterizedStatementClassName).newInstance();
			} else {
				stmt = (ParameterizedStatementImpl) Class.forName(parameterizedStatementAltClassName).newInstance();
			}
		} catch (Exception e) {
		}
		if (stmt != null) stmt.init(connection, sql, resultSetType, resultSetConcurrency, resultSetHoldability, isParameterizedQuery, ctx, columnNames);
		return stmt;
	}

	public ParameterizedStatementHelper createParameterizedStatementHelper(ParameterizedStatementImpl stmt,
											File messageDispatcher) {

		ParameterizedStatementHelper h = null;
		try {
			h = (ParameterizedStatementHelper) Class.forName(parameterizedStatementHelperClassName).newInstance();
			h.init(stmt, messageDispatcher);
		} catch (Exception e) {
			h = null;
		}
		return h;
	}

	public PreparedStatementImpl createPreparedStatement(StatementImpl stmt,
												 StatementContext ctx,
												 PrepareProperties prepareProps) throws SQLException {

		PreparedStatementImpl p_stmt = null;
		try {
			// Reading the mode happens inside the try, so a NullPointerException from a null stmt
			// or stmt.connection is swallowed and the method returns null.
			if (stmt.connection.statementMode == 0) {
				p_stmt = (PreparedStatementImpl) Class.forName(preparedStatementImplClassName).newInstance();
			} else {
				p_stmt = (PreparedStatementImpl) Class.forName(preparedStatementAltClassName).newInstance();
			}
		} catch (Exception e) {
		}
		if (p_stmt != null) p_stmt.init(stmt, ctx, prepareProps);
		return p_stmt;
	}

	public ObjectWrapper createObjectWrapper(Object obj,
											ErrorMessages messages) {

		ObjectWrapper objWrapper = null;
		try {
			objWrapper = (ObjectWrapper) Class.forName(objectWrapperClassName).newInstance();
			objWrapper.init(obj, messages);
		} catch (Exception e) { objWrapper = null; }
		return objWrapper;
	}

	public StatementImpl createStatement(BaseConnection connection,
												 int resultSetType,
												 int resultSetConcurrency,
												 int resultSetHoldability) throws SQLException {

		StatementImpl stmt = null;
		try {
			if (connection.statementMode == 0) {
				stmt = (StatementImpl) Class.forName(statementImplClassName).newInstance();
			} else {
				stmt = (StatementImpl) Class.forName(statementImplAltClassName).newInstance();
			}
		} catch (Exception e) {
		}
		// init gets a fifth argument, false, that DirectClassFactory's four-argument constructor
		// call does not pass.
		if (stmt != null) stmt.init(connection, resultSetType, resultSetConcurrency, resultSetHoldability, false);
		return stmt;
	}

	public CallableStatementWrapper createCallableStatementWrapper(BaseConnectionWrapper bcw,
														CallableStatement s) {

		CallableStatementWrapper p = null;
		try {
			p = (CallableStatementWrapper) Class.forName(callableStatementWrapperClassName).newInstance();
			p.init(bcw, s);
		} catch (Exception e) {
			p = null;
		}
		return p;
	}

	public BaseConnectionWrapper createConnectionWrapper(BasePooledConnection bpc,
												ErrorMessages messages) {

		BaseConnectionWrapper cw = null;
		try {
			cw = (BaseConnectionWrapper) Class.forName(connectionWrapperClassName).newInstance();
			cw.init(bpc, messages);
		} catch (Exception e) { cw = null; }
		return cw;
	}

	public DatabaseMetaDataWrapper createDatabaseMetaDataWrapper(DatabaseMetaData s,
												BaseConnectionWrapper conW) {

		DatabaseMetaDataWrapper m = null;
		try {
			m = (DatabaseMetaDataWrapper) Class.forName(metaDataWrapperClassName).newInstance();
			m.init(s, conW);
		} catch (Exception e) {
			m = null;
		}
		return m;
	}

	public BasePooledConnection createPooledConnection(BaseConnection physicalConnection) {

		BasePooledConnection pc = null;
		try {
			pc = (BasePooledConnection) Class.forName(pooledConnectionClassName).newInstance();
			pc.init(physicalConnection);
		} catch (Exception e) { pc = null; }

		return pc;
	}

	public PreparedStatementWrapper createPreparedStatementWrapper(BaseConnectionWrapper bcw,
												PreparedStatement s) {

		PreparedStatementWrapper p = null;
		try {
			p = (PreparedStatementWrapper) Class.forName(preparedStatementWrapperClassName).newInstance();
			p.init(bcw, s);
		} catch (Exception e) { p = null; }
		return p;
	}

	public ResultSetWrapper createResultSetWrapper(StatementWrapper stmt,
											ResultSet s,
											BaseConnectionWrapper bcw) throws SQLException {

		ResultSetWrapper resultSet = null;
		try {
			resultSet = (ResultSetWrapper) Class.forName(resultSetWrapperClassName).newInstance();
			// Any exception from init, SQLException included, gives null here even though the
			// method declares SQLException; ReflectiveFinalizerClassFactory overrides this to
			// rethrow SQLException.
			resultSet.init(stmt, s, bcw);
		} catch (Exception e) { resultSet = null; }
		return resultSet;
	}

	public ResultSetWrapper createStandaloneResultSetWrapper(ResultSet s,
											BaseConnectionWrapper bcw) throws SQLException {

		ResultSetWrapper resultSet = null;
		try {
			resultSet = (ResultSetWrapper) Class.forName(resultSetWrapperClassName).newInstance();
			// initWithoutStatement is the reflective counterpart of the two-argument
			// ResultSetWrapper constructor, taking no StatementWrapper.
			resultSet.initWithoutStatement(s, bcw);
		} catch (Exception e) { resultSet = null; }
		return resultSet;
	}


	public StatementWrapper createStatementWrapper(BaseConnectionWrapper bcw,
												  Statement s) {

		StatementWrapper stmt = null;
		try {
			stmt = (StatementWrapper) Class.forName(connectionClassName).newInstance();
			stmt.init(bcw, s);
		} catch (Exception e) { stmt = null; }
		return stmt;
	}

	public ErrorMessages createErrorMessages(String lang) throws SQLException {

		ErrorMessages errors = null;
		try {
			errors = (ErrorMessages) Class.forName(errorMessagesClassName).newInstance();
		} catch (Exception e) {

		}
		// initForLanguage runs outside the try, so its SQLException reaches the caller, while a
		// load failure gives null.
		if (errors != null) errors.initForLanguage(lang);
		return errors;
	}

	public ErrorMessages createDerivedErrorMessages(BaseMessages parent,
												boolean trustBaseMessages) {

		ErrorMessages errors = null;
		try {
			errors = (ErrorMessages) Class.forName(errorMessagesClassName).newInstance();
			// Every failure here, including one from initFromMessages, ends in a null result.
			// The method declares no checked exception.
			errors.initFromMessages(parent, trustBaseMessages);
		} catch (Exception e) {
			errors = null;
		}
		return errors;
	}

}
