/*
 * Factory for the driver's core objects (connections, statements, executors, cursors, readers,
 * handlers) and for the pool and wrapper objects that stand in front of them. Code that builds
 * these through an instance of this interface gets whichever concrete classes that one
 * implementation chooses. An implementation can therefore change single pieces, as
 * FinalizingDirectClassCreator does for three wrapper methods. Most methods take the connection or
 * statement the new object belongs to; several may throw SQLException.
 */
package com.wm.driver.jdbc.sybasebase;

import com.wm.dd.jdbcx.sybasebase.BaseCallableStatementWrapper;
import com.wm.dd.jdbcx.sybasebase.BaseConnectionPoolDataSource;
import com.wm.dd.jdbcx.sybasebase.BaseConnectionWrapper;
import com.wm.dd.jdbcx.sybasebase.BaseDatabaseMetaDataWrapper;
import com.wm.dd.jdbcx.sybasebase.BasePooledConnection;
import com.wm.dd.jdbcx.sybasebase.BasePreparedStatementWrapper;
import com.wm.dd.jdbcx.sybasebase.BaseResultSetWrapper;
import com.wm.dd.jdbcx.sybasebase.BaseStatementWrapper;
import com.wm.dd.jdbcx.sybasebase.BaseXAConnection;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Builds the driver's objects. ClassCreatorRegistry picks one implementation per JVM.
 */
public interface BaseClassCreator
{
    BaseConnection newConnection();
    /**
     * Builds an XA connection from a pool data source and the physical connection it is to
     * represent.
     */
    BaseXAConnection newXAConnection(BaseConnectionPoolDataSource cpd, BaseConnection connection) throws SQLException;
    StatementImpl newStatementImpl(BaseConnection connection, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException;
    RowReader newRowReader(StatementImpl stmt, ResultDescriptor pi);
    ConnectionHelper newConnectionHelper(Connection connection);
    BaseDatabaseMetaData newDatabaseMetaData(BaseConnection connection, MetaDataInfo pi) throws SQLException;
    SqlHandler newSqlHandler(SqlSource e);
    /**
     * Takes the statement's SQL and result set settings together with its parameter description
     * and the requested column names; forceParse is passed on to the executor.
     */
    StatementExecutor newStatementExecutor(BaseConnection connection, String baseSql, int resultSetType, int resultSetConcurrency, int resultSetHoldability, boolean forceParse, ParameterInfo pi, String[] columnNames) throws SQLException;
    ResultCursor newResultCursor(StatementExecutor se, ResultDescriptor pi);
    /**
     * Builds the handler that ties a statement to its parameter description and data descriptor.
     */
    ParameterHandler newParameterHandler(SqlStatementImpl ss, ParameterInfo pi, DataDescriptor dd) throws SQLException;
    LobHandler newLobHandler(Object sc, MessageHandler cm);
    SqlStatementImpl newSqlStatementImpl(BaseConnection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException;
    BaseCallableStatementWrapper newCallableWrapper(BaseConnectionWrapper connection, CallableStatement callable);
    BaseDatabaseMetaDataWrapper newMetaDataWrapper(DatabaseMetaData dmd, BaseConnectionWrapper connection);
    BasePooledConnection newPooledConnection(BaseConnection connection);
    BasePreparedStatementWrapper newPreparedStatementWrapper(BaseConnectionWrapper connection, PreparedStatement ps);
    /**
     * Unlike newResultSetWrapper, this form also receives the statement wrapper the result set
     * belongs to.
     */
    BaseResultSetWrapper newResultSetWrapperForStream(BaseStatementWrapper statement, ResultSet rs, BaseConnectionWrapper connection) throws SQLException;
    BaseResultSetWrapper newResultSetWrapper(ResultSet rs, BaseConnectionWrapper connection) throws SQLException;
    BaseStatementWrapper newStatementWrapper(BaseConnectionWrapper connection, Statement stmt);
    BaseConnectionWrapper newConnectionWrapper(BasePooledConnection connection, MessageHandler msg);
    /**
     * Builds a message handler from a language name; newMessageHandlerFor builds one around an
     * existing BaseMessages instead.
     */
    MessageHandler newMessageHandler(String language) throws SQLException;
    MessageHandler newMessageHandlerFor(BaseMessages messages, boolean noDisplay) throws SQLException;
}
