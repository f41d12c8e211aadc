/*
 * Abstract factory through which the driver builds connections, statements, result sets, metadata,
 * error-message sets and the pooled, XA and wrapper objects. The code shown reaches it as
 * DriverSupport.classCreator. Swapping the implementation changes every object made through these
 * calls, including the Alternate subclasses.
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
 * Builds the driver's objects; DriverSupport picks the implementation.
 */
public interface BaseClassCreator {

	/**
	 * BaseConnection.open throws message 6202 unless an impl connection is attached to the object
	 * this returns.
	 */
	BaseConnection createConnection();

	BaseXAConnection createXAConnection(XADataSourceImpl ds, BaseConnection conn) throws SQLException;

	/**
	 * BaseDatabaseMetaData uses this for the statement that carries a metadata cursor, and passes
	 * a null sql for client info properties.
	 */
	SqlStatement createSqlStatement(BaseConnection connection, String sql, int resultSetType,
									int resultSetConcurrency, int resultSetHoldability) throws SQLException;

	/**
	 * BaseDatabaseMetaData passes null as the second argument.
	 */
	ResultSetImpl createResultSet(SqlStatement sqlStatement, File m);

	ConnectionAdapter createConnectionAdapter(Connection parent);

	/**
	 * BaseConnection.getMetaData passes a new, default DatabaseProperties on every call.
	 */
	BaseDatabaseMetaData createDatabaseMetaData(BaseConnection connection, DatabaseProperties extProperties) throws SQLException;

	LogicalConnection createLogicalConnection(LogicalConnectionSource re);

	/**
	 * BaseConnection.prepareStatement calls this with isParameterizedQuery true and with null
	 * context and column names.
	 */
	ParameterizedStatementImpl createParameterizedStatement(BaseConnection connection, String sql, int resultSetType,
															int resultSetConcurrency, int resultSetHoldability,
															boolean isParameterizedQuery, StatementContext ctx,
															String[] columnNames) throws SQLException;

	ParameterizedStatementHelper createParameterizedStatementHelper(ParameterizedStatementImpl stmt, File messageDispatcher);

	/**
	 * BaseConnection.prepareCall passes a statement from its own createStatement, a null context
	 * and properties holding only the SQL.
	 */
	PreparedStatementImpl createPreparedStatement(StatementImpl stmt, StatementContext ctx,
												  PrepareProperties prepareProps) throws SQLException;

	ObjectWrapper createObjectWrapper(Object obj, ErrorMessages messages);

	/**
	 * Backs every createStatement overload of BaseConnection once its open check passes.
	 */
	StatementImpl createStatement(BaseConnection connection, int resultSetType, int resultSetConcurrency,
								  int resultSetHoldability) throws SQLException;

	CallableStatementWrapper createCallableStatementWrapper(BaseConnectionWrapper bcw, CallableStatement s);

	BaseConnectionWrapper createConnectionWrapper(BasePooledConnection bpc, ErrorMessages messages);

	DatabaseMetaDataWrapper createDatabaseMetaDataWrapper(DatabaseMetaData s, BaseConnectionWrapper conW);

	BasePooledConnection createPooledConnection(BaseConnection physicalConnection);

	PreparedStatementWrapper createPreparedStatementWrapper(BaseConnectionWrapper bcw, PreparedStatement s);

	ResultSetWrapper createResultSetWrapper(StatementWrapper stmt, ResultSet s, BaseConnectionWrapper bcw) throws SQLException;

	ResultSetWrapper createStandaloneResultSetWrapper(ResultSet s, BaseConnectionWrapper bcw) throws SQLException;

	StatementWrapper createStatementWrapper(BaseConnectionWrapper bcw, Statement s);

	ErrorMessages createErrorMessages(String lang) throws SQLException;

	ErrorMessages createDerivedErrorMessages(BaseMessages parent, boolean trustBaseMessages) throws SQLException;
}
