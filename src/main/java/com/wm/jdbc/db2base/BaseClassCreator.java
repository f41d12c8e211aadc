/*
 * Declares one factory method for each driver object: connections, statements and their helpers,
 * metadata, LOB helpers, pooled connections, the wrappers around user-facing JDBC objects, and
 * message catalogs. BaseConnection reaches the implementation through DriverSupport.classCreator,
 * so its statements and metadata come from whichever implementation that field holds, not from
 * direct constructors. Changing the implementation changes the objects these methods return
 * without touching the callers.
 */
package com.wm.jdbc.db2base;

import com.wm.dd.jdbcx.db2base.BaseConnectionWrapper;
import com.wm.dd.jdbcx.db2base.BasePooledConnection;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Creates the driver's objects; DriverSupport picks the implementation for the running Java.
 */
public interface BaseClassCreator
{
    BaseConnection newConnection();

    com.wm.dd.jdbcx.db2base.XAConnectionImpl newConnectionDataSource(com.wm.dd.jdbcx.db2base.XAConnectionConfig p, BaseConnection u) throws SQLException;

    /**
     * BaseConnection.prepareStatement calls this with the SQL text, result-set type, concurrency
     * and holdability, and returns the helper as its PreparedStatement.
     */
    StatementHelper newStatementHelper(BaseConnection b, String s, int type, int c, int h) throws SQLException;

    ResultSetHelper newResultSetHelper(StatementHelper sh, StatementInfo si);

    PooledHelper newPooledHelper(Connection conn);

    /**
     * BaseConnection.getMetaData passes itself and the impl connection's MetaDataInfo here.
     */
    BaseDatabaseMetaData newMetaData(BaseConnection conn, MetaDataInfo info) throws SQLException;

    ResultSetMetaDataImpl newResultSetMetaData(ResultSetSource prs);

    CallableStatementImpl newCallableStatement(BaseConnection b, String s, int type, int c, int h, boolean escapeProcessing, ParameterInfo csi, String[] p) throws SQLException;

    CallableHelper newCallableHelper(CallableStatementImpl cs, StatementInfo si);

    PreparedHelper newPreparedHelper(StatementImpl ps, ParameterInfo p, StatementData dat) throws SQLException;

    LobHelper newLobHelper(Object l, DriverMessages messages);

    /**
     * BaseConnection.createStatement calls this only after its closed, forward-only and read-only
     * checks pass.
     */
    StatementImpl newStatementImpl(BaseConnection b, int type, int c, int h) throws SQLException;

    com.wm.dd.jdbcx.db2base.CallableStatementWrapper newCallableWrapper(com.wm.dd.jdbcx.db2base.BaseConnectionWrapper cw, CallableStatement cs);

    com.wm.dd.jdbcx.db2base.BaseConnectionWrapper newConnectionWrapper(BasePooledConnection p, DriverMessages messages);

    com.wm.dd.jdbcx.db2base.DatabaseMetaDataWrapper newMetaDataWrapper(DatabaseMetaData metaData, com.wm.dd.jdbcx.db2base.BaseConnectionWrapper cw);

    BasePooledConnection newPooledConnection( BaseConnection conn);

    com.wm.dd.jdbcx.db2base.PreparedStatementWrapper newPreparedWrapper(com.wm.dd.jdbcx.db2base.BaseConnectionWrapper cw, PreparedStatement ps);

    com.wm.dd.jdbcx.db2base.ResultSetWrapper newResultSetWrapper(com.wm.dd.jdbcx.db2base.StatementWrapper statementWrapper, ResultSet result, com.wm.dd.jdbcx.db2base.BaseConnectionWrapper connection) throws SQLException;

    com.wm.dd.jdbcx.db2base.ResultSetWrapper newResultSetWrapperSimple(ResultSet result, com.wm.dd.jdbcx.db2base.BaseConnectionWrapper parentConn) throws SQLException;

    com.wm.dd.jdbcx.db2base.StatementWrapper newStatementWrapper(com.wm.dd.jdbcx.db2base.BaseConnectionWrapper cw, Statement s);

    DriverMessages newMessages(String language) throws SQLException;

    /**
     * Starts from an existing message set plus the useExceptions flag, where newMessages starts
     * from a language name.
     */
    DriverMessages newMessagesWithFlag(BaseMessages messages, boolean useExceptions) throws SQLException;
}
