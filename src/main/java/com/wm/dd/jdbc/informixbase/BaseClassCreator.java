/*
 * Declares one factory method per driver object: connections, XA and pooled connections,
 * statements, prepared statements, result sets and their wrappers, metadata, CLOBs, value
 * wrappers, the jdbcx wrappers and SQL context, and message sets. Callers get these objects
 * through an implementation instead of constructors, so the implementation in use decides which
 * classes they receive.
 */
package com.wm.dd.jdbc.informixbase;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Builds the driver's objects. DriverSupport picks one implementation per JVM.
 */
public interface BaseClassCreator
{
    BaseConnection newConnection();
    com.wm.dd.jdbcx.informixbase.XAConnectionImpl newXAConnection(com.wm.dd.jdbcx.informixbase.ConnectionDescriptor cd, BaseConnection c) throws SQLException;
    /**
     * The three int arguments carry the JDBC result set type, concurrency and holdability, in that
     * order.
     */
    BaseStatement newStatement(BaseConnection conn, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException;
    BaseResultSet newResultSet(BaseStatement s, QueryInfo info);
    BaseConnectionWrapper2 newConnectionWrapper(Connection c);
    BaseDatabaseMetaData newMetaData(BaseConnection c, MetaDataParams initParams) throws SQLException;
    /**
     * BaseClob has a constructor taking the same LobDescriptor.
     */
    BaseClob newClob(LobDescriptor ld);
    /**
     * Adds useSelectProc, a result set descriptor and column names to the arguments of
     * newStatement; BaseLegacyPreparedStatement has a constructor with this parameter list.
     */
    BasePreparedStatement newPreparedStatement(BaseConnection conn, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability, boolean useSelectProc, ResultSetDescriptor rsO, String[] columns) throws SQLException;
    BaseResultSetWrapper newPreparedStatementWrapper(BasePreparedStatement s, QueryInfo info);
    BaseResultSetImpl newResultSetImpl(BaseStatementWithResults s, ResultSetDescriptor rst, ResultSetOptions rsh) throws SQLException;
    BaseValueWrapper newValueWrapper(Object value, ErrorMessages messages);
    /**
     * BaseLegacyStatementWithResults has a constructor with the same four parameters.
     */
    BaseStatementWithResults newStatementWithResults(BaseConnection c, int rsT, int rsC, int rsH) throws SQLException;
    com.wm.dd.jdbcx.informixbase.CallableStatementWrapper newCallableWrapper(com.wm.dd.jdbcx.informixbase.SqlContext ctx, CallableStatement cstmt);
    com.wm.dd.jdbcx.informixbase.SqlContext newSqlContext(com.wm.dd.jdbcx.informixbase.PooledConnectionImpl pconn, ErrorMessages messages);
    com.wm.dd.jdbcx.informixbase.DatabaseMetaDataWrapper newMetaDataWrapper(DatabaseMetaData metaData, com.wm.dd.jdbcx.informixbase.SqlContext ctx);
    com.wm.dd.jdbcx.informixbase.PooledConnectionImpl newPooledConnection(BaseConnection conn);
    com.wm.dd.jdbcx.informixbase.PreparedStatementWrapper newPreparedStatementAdapter(com.wm.dd.jdbcx.informixbase.SqlContext ctx, PreparedStatement pstmt);
    com.wm.dd.jdbcx.informixbase.ResultSetWrapper newResultSetAdapter(com.wm.dd.jdbcx.informixbase.StatementWrapper wrugs, ResultSet rs, com.wm.dd.jdbcx.informixbase.SqlContext ctx) throws SQLException;
    com.wm.dd.jdbcx.informixbase.ResultSetWrapper newResultSetWrapper(ResultSet rs, com.wm.dd.jdbcx.informixbase.SqlContext ctx) throws SQLException;
    com.wm.dd.jdbcx.informixbase.StatementWrapper newStatementWrapper(com.wm.dd.jdbcx.informixbase.SqlContext ctx, Statement stmt);
    ErrorMessages newMessages(String driverName) throws SQLException;
    ErrorMessages newMessagesWithFlag(BaseMessages messages, boolean u) throws SQLException;
}
