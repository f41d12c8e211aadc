/*
 * Factory contract with one method per object the driver builds, from connections and statements
 * to result sets, metadata, value converters, messages and the jdbcx wrappers around them. Because
 * callers obtain these objects through the chosen creator, swapping the creator changes the
 * classes used throughout. FinalizingDirectClassCreator, for instance, replaces only the statement
 * and result-set wrappers.
 */
package com.wm.dd.jdbc.mysqlbase;

import com.wm.dd.jdbcx.mysqlbase.BaseConnectionWrapper;
import com.wm.dd.jdbcx.mysqlbase.BasePooledConnection;
import com.wm.dd.jdbcx.mysqlbase.CallableStatementWrapper;
import com.wm.dd.jdbcx.mysqlbase.ConnectionContext;
import com.wm.dd.jdbcx.mysqlbase.MetaDataWrapper;
import com.wm.dd.jdbcx.mysqlbase.PreparedStatementWrapper;
import com.wm.dd.jdbcx.mysqlbase.ResultSetWrapper;
import com.wm.dd.jdbcx.mysqlbase.StatementWrapper;
import com.wm.dd.jdbcx.mysqlbase.XAConnectionWrapper;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Builds the driver's objects. ConnectionFactory picks one implementation per JVM.
 */
public interface BaseClassCreator
{
    BaseConnection newConnection();
    XAConnectionWrapper newXAConnection(ConnectionContext c, BaseConnection b) throws SQLException;
    /**
     * Returns a StatementBase and takes the same five values as that class's five-argument
     * constructor.
     */
    StatementBase newResultSet(BaseConnection c, String s, int type, int concurrency, int cursor) throws SQLException;
    ResultSetHelper newResultSetRows(StatementBase sb, ResultSetSource d);
    ConnectionHelper newResourceHelper(Connection connection);
    BaseDatabaseMetaData newDatabaseMetaData(BaseConnection connection, ConnectionProperties cp) throws SQLException;
    ColumnDefinitions newColumnDefinitions(ResultSetDescriptor rsd);
    /**
     * The arguments line up one to one with ServerPreparedStatement's constructor, which
     * AlternateServerStatement also forwards to. An implementation can therefore return either
     * class.
     */
    ServerPreparedStatement newServerPreparedStatement(BaseConnection c, String sql, int result_set_type, int result_set_concurrency,
                                                       int result_set_holdability, boolean callable, ServerStatementParams sp,
                                                       String[] generated_keys) throws SQLException;
    BatchStatement newBatchStatement(ServerPreparedStatement ss, ResultSetSource d);
    /**
     * Takes the same prepared statement, params and options that CallableStatement2 and
     * AlternateCallableStatement accept in their constructors.
     */
    CallableStatement2 newCallableStatement(PreparedStatementBase psb, ServerStatementParams sp, StatementOptions d) throws SQLException;
    ValueConverter newValueConverter(Object o, ExceptionMessages m);
    /**
     * Takes the same four values as PreparedStatementBase's constructor, which passes false as the
     * init flag.
     */
    PreparedStatementBase newPreparedStatementBase(BaseConnection c, int result_set_type, int result_set_concurrency, int result_set_holdability) throws SQLException;
    CallableStatementWrapper newCallableStatementWrapper(BaseConnectionWrapper bcw, CallableStatement cs);
    BaseConnectionWrapper newConnectionWrapper(BasePooledConnection bpc, ExceptionMessages d);
    MetaDataWrapper newMetaDataWrapper(DatabaseMetaData dmd, BaseConnectionWrapper bcw);
    BasePooledConnection newPooledConnection(BaseConnection c);
    PreparedStatementWrapper newPreparedStatementWrapper(BaseConnectionWrapper bcw, PreparedStatement ps);
    /**
     * One overload ties the result set to the statement wrapper it came from, and the overload
     * below has no statement. FinalizingDirectClassCreator overrides both.
     */
    ResultSetWrapper newResultSetWrapper(StatementWrapper sw, ResultSet rs, BaseConnectionWrapper bcw) throws SQLException;
    ResultSetWrapper newResultSetWrapper(ResultSet rs, BaseConnectionWrapper bcw) throws SQLException;
    StatementWrapper newStatementWrapper(BaseConnectionWrapper bcw, Statement s);
    /**
     * These two mirror the ExceptionMessages constructors: one takes a BaseMessages class name to
     * load reflectively, the other takes an instance.
     */
    ExceptionMessages newMessages(String className) throws SQLException;
    ExceptionMessages newMessages(BaseMessages m, boolean b) throws SQLException;
}
