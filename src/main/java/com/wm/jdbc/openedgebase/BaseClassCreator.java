/*
 * Declares the factory methods through which the driver builds its connections, statements,
 * statement contexts, result sets, metadata, LOB handles, state holders and exception factories,
 * as well as the jdbcx pooled, XA and wrapper objects. Callers get concrete classes only through
 * an implementation of this interface, so each method returns a base type that the chosen
 * implementation may subclass.
 */
package com.wm.jdbc.openedgebase;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Builds the driver's objects. DriverUtils picks one implementation per JVM.
 */
public interface BaseClassCreator
{
    BaseConnection createConnection();
    /**
     * Builds the XA connection of a data source over a base connection that already exists.
     */
    com.wm.dd.jdbcx.openedgebase.DriverXAConnection createXAConnection(com.wm.dd.jdbcx.openedgebase.DriverDataSource cds, BaseConnection conn) throws SQLException;
    DriverSqlStatement createSqlStatement(BaseConnection conn, String sql, int type, int concurrency) throws SQLException;
    /**
     * Pairs a statement from createSqlStatement with the helper that runs it;
     * createPreparedStatementContext does the same for prepared statements.
     */
    SqlStatementContext createSqlStatementContext(DriverSqlStatement stat, StatementHelper helper);
    ConnectionWrapper createConnectionWrapper(Connection connImpl);
    BaseDatabaseMetaData createDatabaseMetaData(BaseConnection conn, MetaDataInfo metaData) throws SQLException;
    LobHandle createLobHandle(LobSource lob);
    /**
     * Holdability comes as a boolean rather than as one of the int constants of JDBC ResultSet.
     */
    DriverPreparedStatement createPreparedStatement(BaseConnection conn, String sql, int scrollType, int resultSetConcurrency, boolean resultSetHoldability, StatementHandle statementHandle, String[] cursorNames) throws SQLException;
    PreparedStatementContext createPreparedStatementContext(DriverPreparedStatement stat, StatementHelper helper);
    /**
     * A result set is built from the statement that produced it, the server's handle of that
     * statement and the descriptor of its columns.
     */
    DriverResultSet createResultSet(DriverStatement input, StatementHandle statementHandle, ResultSetDescriptor dfi) throws SQLException;
    StateHolder createStateHolder(Object state, ExceptionFactory messages);
    DriverStatement createStatement(BaseConnection conn, int rsType, int rsConcurrency) throws SQLException;
    com.wm.dd.jdbcx.openedgebase.CallableStatementWrapper createCallableStatementWrapper(com.wm.dd.jdbcx.openedgebase.ConnectionHandle parent, CallableStatement cs);
    com.wm.dd.jdbcx.openedgebase.ConnectionHandle createConnectionHandle(com.wm.dd.jdbcx.openedgebase.DriverPooledConnection pooled, ExceptionFactory messages);
    com.wm.dd.jdbcx.openedgebase.DatabaseMetaDataWrapper createDatabaseMetaDataWrapper(DatabaseMetaData metaData, com.wm.dd.jdbcx.openedgebase.ConnectionHandle parent);
    com.wm.dd.jdbcx.openedgebase.DriverPooledConnection createPooledConnection(BaseConnection conn);
    com.wm.dd.jdbcx.openedgebase.PreparedStatementWrapper createPreparedStatementWrapper(com.wm.dd.jdbcx.openedgebase.ConnectionHandle parent, PreparedStatement ps);
    com.wm.dd.jdbcx.openedgebase.ResultSetWrapper createResultSetWrapper(com.wm.dd.jdbcx.openedgebase.StatementWrapper parent, ResultSet impl, com.wm.dd.jdbcx.openedgebase.ConnectionHandle conn) throws SQLException;
    /**
     * Unlike createResultSetWrapper, this needs no parent statement wrapper, only the connection
     * handle.
     */
    com.wm.dd.jdbcx.openedgebase.ResultSetWrapper createDetachedResultSetWrapper(ResultSet rsImpl, com.wm.dd.jdbcx.openedgebase.ConnectionHandle parent) throws SQLException;
    com.wm.dd.jdbcx.openedgebase.StatementWrapper createStatementWrapper(com.wm.dd.jdbcx.openedgebase.ConnectionHandle parent, Statement statImpl);
    /**
     * Both exception factory methods may throw SQLException, so building the object that reports
     * errors can itself fail.
     */
    ExceptionFactory createExceptionFactory(String localeStr) throws SQLException;
    ExceptionFactory createExceptionFactoryFromMessages(BaseMessages messages, boolean returnNull) throws SQLException;
}
