/*
 * Builds each driver object by calling its constructor directly with the caller's arguments, so
 * any exception from a constructor reaches the caller and no method here returns null on its own.
 * DriverSupport installs it as the shared classCreator when the Java version is below 1.6 and the
 * DDTEK.includeFinalizers property is FALSE. The three statement methods branch on the
 * connection's statementMode: 0 picks the standard class, any other value the matching Alternate
 * class, which is returned as the declared type.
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
 * Each method takes the same arguments as its counterpart in ReflectiveClassFactory, which passes
 * them to an init method instead of a constructor, so a change to one side's argument list has to
 * be matched on the other.
 */
public class DirectClassFactory implements BaseClassCreator{
    /**
     * Only a revision marker string; none of the methods here read it.
     */
    private static String footprint = "$Revision: #2 $";

	public BaseConnection createConnection() {

		// DriverSupport.createConnection sets implConnection and driverClassification on the
		// result after this returns.
		return new BaseConnection();
	}

	public BaseXAConnection createXAConnection(XADataSourceImpl ds,
											BaseConnection conn) throws SQLException {

		return new BaseXAConnection(ds, conn);
	}

	public SqlStatement createSqlStatement(BaseConnection connection,
												String sql,
												int resultSetType,
												int resultSetConcurrency,
												int resultSetHoldability) throws SQLException {

		return new SqlStatement(connection, sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	public ResultSetImpl createResultSet(SqlStatement sqlStatement,
												File m) {

		return new ResultSetImpl(sqlStatement, m);
	}

	public ConnectionAdapter createConnectionAdapter(Connection parent) {

		return new ConnectionAdapter(parent);
	}

	public BaseDatabaseMetaData createDatabaseMetaData(BaseConnection connection,
											  DatabaseProperties extProperties) throws SQLException {

		return new BaseDatabaseMetaData(connection, extProperties);
	}

	public LogicalConnection createLogicalConnection(LogicalConnectionSource re) {

		return new LogicalConnection(re);
	}

	public ParameterizedStatementImpl createParameterizedStatement(BaseConnection connection,
											  String sql,
											  int resultSetType,
											  int resultSetConcurrency,
											  int resultSetHoldability,
											  boolean isParameterizedQuery,
											  StatementContext ctx,
											  String[] columnNames) throws SQLException {

		// statementMode is read on every call, not stored here: 0 gives
		// ParameterizedStatementImpl, and any other value, 1 or -1 alike, gives
		// AlternateParameterizedStatement.
		if (connection.statementMode == 0) {
			return new ParameterizedStatementImpl(connection, sql, resultSetType, resultSetConcurrency, resultSetHoldability, isParameterizedQuery, ctx, columnNames);
		} else {
			return new AlternateParameterizedStatement(connection, sql, resultSetType, resultSetConcurrency, resultSetHoldability, isParameterizedQuery, ctx, columnNames);
		}
	}

	public ParameterizedStatementHelper createParameterizedStatementHelper(ParameterizedStatementImpl stmt,
											File messageDispatcher) {

		return new ParameterizedStatementHelper(stmt, messageDispatcher);
	}

	public PreparedStatementImpl createPreparedStatement(StatementImpl stmt,
												 StatementContext ctx,
												 PrepareProperties prepareProps) throws SQLException {

		// The mode comes from the connection of the statement passed in, so a prepared statement
		// follows the class choice of the connection that made stmt.
		if (stmt.connection.statementMode == 0) {
			return new PreparedStatementImpl(stmt, ctx, prepareProps);
		} else {
			return new AlternatePreparedStatement(stmt, ctx, prepareProps);
		}
	}

	public ObjectWrapper createObjectWrapper(Object obj,
											ErrorMessages messages) {

		return new ObjectWrapper(obj, messages);
	}

	public StatementImpl createStatement(BaseConnection connection,
												 int resultSetType,
												 int resultSetConcurrency,
												 int resultSetHoldability) throws SQLException {

		// Same rule as createParameterizedStatement: 0 gives StatementImpl, any other value
		// AlternateStatement.
		if (connection.statementMode == 0) {
			return new StatementImpl(connection, resultSetType, resultSetConcurrency, resultSetHoldability);
		} else {
			return new AlternateStatement(connection, resultSetType, resultSetConcurrency, resultSetHoldability);
		}
	}

	public CallableStatementWrapper createCallableStatementWrapper(BaseConnectionWrapper bcw,
														CallableStatement s) {

		return new CallableStatementWrapper(bcw, s);
	}

	public BaseConnectionWrapper createConnectionWrapper(BasePooledConnection bpc,
												ErrorMessages messages) {

		return new BaseConnectionWrapper(bpc, messages);
	}

	public DatabaseMetaDataWrapper createDatabaseMetaDataWrapper(DatabaseMetaData s,
												BaseConnectionWrapper conW) {

		return new DatabaseMetaDataWrapper(s, conW);
	}

	public BasePooledConnection createPooledConnection(BaseConnection physicalConnection) {

		return new BasePooledConnection(physicalConnection);
	}

	public PreparedStatementWrapper createPreparedStatementWrapper(BaseConnectionWrapper bcw,
												PreparedStatement s) {

		return new PreparedStatementWrapper(bcw, s);
	}

	public ResultSetWrapper createResultSetWrapper(StatementWrapper stmt,
											ResultSet s,
											BaseConnectionWrapper bcw) throws SQLException {

		return new ResultSetWrapper(stmt, s, bcw);
	}

	/**
	 * Passes no StatementWrapper, unlike createResultSetWrapper; ReflectiveClassFactory reaches
	 * the same object through initWithoutStatement.
	 */
	public ResultSetWrapper createStandaloneResultSetWrapper(ResultSet s,
											BaseConnectionWrapper bcw) throws SQLException {

		return new ResultSetWrapper(s, bcw);
	}

	public StatementWrapper createStatementWrapper(BaseConnectionWrapper bcw,
												  Statement s) {

		return new StatementWrapper(bcw, s);
	}

	/**
	 * Two ErrorMessages constructors are used: one from a language string, one derived from an
	 * existing BaseMessages with trustBaseMessages passed through unchanged.
	 */
	public ErrorMessages createErrorMessages(String lang) throws SQLException {

		return new ErrorMessages(lang);
	}

	public ErrorMessages createDerivedErrorMessages(BaseMessages parent,
												boolean trustBaseMessages) throws SQLException {

		return new ErrorMessages(parent, trustBaseMessages);
	}

}
