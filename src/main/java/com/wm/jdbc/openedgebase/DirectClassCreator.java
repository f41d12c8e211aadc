/*
 * Implements BaseClassCreator by building each driver, wrapper and message object directly with
 * its constructor and passing the caller's arguments straight through. Three methods (prepared
 * statements, result sets and plain statements) read the connection's implementationKind: 0
 * selects the base class and any other value selects the matching Variant subclass, while the
 * return type stays the base type. DriverUtils.getClassCreator picks this creator when the Java
 * version is below 1.6 and the DDTEK.includeFinalizers system property equals FALSE, ignoring
 * case, and keeps it in DriverUtils.classCreator. Any exception a constructor throws reaches the
 * caller, and no method returns null on its own.
 */
package com.wm.jdbc.openedgebase;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DirectClassCreator implements BaseClassCreator
{

    /**
     * Revision marker string; the class keeps no other state, so one instance can serve every
     * caller.
     */
    private static String footprint = "$Revision: #1 $";

    /**
     * The returned connection has no implConnection or driverName yet; DriverUtils.connectUrl
     * assigns both right after this call.
     */
    public BaseConnection createConnection()
    {
        return new BaseConnection();
    }

    /**
     * The XA connection is built over an existing BaseConnection and the data source it came from,
     * so conn must already be set up.
     */
    public com.wm.dd.jdbcx.openedgebase.DriverXAConnection createXAConnection(com.wm.dd.jdbcx.openedgebase.DriverDataSource cds, BaseConnection conn) throws SQLException
    {
        return new com.wm.dd.jdbcx.openedgebase.DriverXAConnection(cds, conn);
    }

    public DriverSqlStatement createSqlStatement(BaseConnection conn, String sql, int type, int concurrency) throws SQLException
    {
        return new DriverSqlStatement(conn, sql, type, concurrency);
    }

    public SqlStatementContext createSqlStatementContext(DriverSqlStatement stat, StatementHelper helper)
    {
        return new SqlStatementContext(stat, helper);
    }

    public ConnectionWrapper createConnectionWrapper(Connection connImpl)
    {
        return new ConnectionWrapper(connImpl);
    }

    public BaseDatabaseMetaData createDatabaseMetaData(BaseConnection conn, MetaDataInfo metaData) throws SQLException
    {
        return new BaseDatabaseMetaData(conn, metaData);
    }

    public LobHandle createLobHandle(LobSource lob)
    {
        return new LobHandle(lob);
    }

    /**
     * With implementationKind 0 the result is a DriverPreparedStatement; with any other value, for
     * example 1, it is a DriverPreparedStatementVariant. Both get the same seven arguments, so
     * callers need not know which one they hold.
     */
    public DriverPreparedStatement createPreparedStatement(BaseConnection conn, String sql, int scrollType, int resultSetConcurrency, 
                                                    boolean resultSetHoldability,
                                                    StatementHandle statementHandle, String[] cursorNames) throws SQLException
    {
        if(conn.implementationKind == 0)
            return new DriverPreparedStatement(conn, sql, scrollType, resultSetConcurrency, 
                                                    resultSetHoldability, statementHandle, cursorNames);
        else
            return new DriverPreparedStatementVariant(conn, sql, scrollType, resultSetConcurrency, 
                                                    resultSetHoldability, statementHandle, cursorNames);
    }

    public PreparedStatementContext createPreparedStatementContext(DriverPreparedStatement stat, StatementHelper helper)
    {
        return new PreparedStatementContext(stat, helper);
    }

    /**
     * The kind is read from input.connection rather than passed in, so the statement's connection
     * must be set before a result set is made for it.
     */
    public DriverResultSet createResultSet(DriverStatement input, StatementHandle statementHandle, ResultSetDescriptor dfi) throws SQLException
    {
        if(input.connection.implementationKind == 0)
            return new DriverResultSet(input, statementHandle, dfi);
        else
            return new DriverResultSetVariant(input, statementHandle, dfi);
    }

    public StateHolder createStateHolder(Object state, ExceptionFactory messages)
    {
        return new StateHolder(state, messages);
    }

    /**
     * Same kind test as createPreparedStatement: 0 gives DriverStatement, any other value gives
     * DriverStatementVariant.
     */
    public DriverStatement createStatement(BaseConnection conn, int rsType, int rsConcurrency) throws SQLException
    {
        if(conn.implementationKind == 0)
            return new DriverStatement(conn, rsType, rsConcurrency);
        else
            return new DriverStatementVariant(conn, rsType, rsConcurrency);
    }

    public com.wm.dd.jdbcx.openedgebase.CallableStatementWrapper createCallableStatementWrapper(com.wm.dd.jdbcx.openedgebase.ConnectionHandle parent, CallableStatement cs)
    {
        return new com.wm.dd.jdbcx.openedgebase.CallableStatementWrapper(parent, cs);
    }

    public com.wm.dd.jdbcx.openedgebase.ConnectionHandle createConnectionHandle(com.wm.dd.jdbcx.openedgebase.DriverPooledConnection pooled, ExceptionFactory messages)
    {
        return new com.wm.dd.jdbcx.openedgebase.ConnectionHandle(pooled, messages);
    }

    public com.wm.dd.jdbcx.openedgebase.DatabaseMetaDataWrapper createDatabaseMetaDataWrapper(DatabaseMetaData metaData, com.wm.dd.jdbcx.openedgebase.ConnectionHandle parent)
    {
        return new com.wm.dd.jdbcx.openedgebase.DatabaseMetaDataWrapper(metaData, parent);
    }

    public com.wm.dd.jdbcx.openedgebase.DriverPooledConnection createPooledConnection(BaseConnection conn)
    {
        return new com.wm.dd.jdbcx.openedgebase.DriverPooledConnection(conn);
    }

    public com.wm.dd.jdbcx.openedgebase.PreparedStatementWrapper createPreparedStatementWrapper(com.wm.dd.jdbcx.openedgebase.ConnectionHandle parent, PreparedStatement ps)
    {
        return new com.wm.dd.jdbcx.openedgebase.PreparedStatementWrapper(parent, ps);
    }

    public com.wm.dd.jdbcx.openedgebase.ResultSetWrapper createResultSetWrapper(com.wm.dd.jdbcx.openedgebase.StatementWrapper parent, 
                                                           ResultSet impl, 
                                                           com.wm.dd.jdbcx.openedgebase.ConnectionHandle conn) throws SQLException
    {
        return new com.wm.dd.jdbcx.openedgebase.ResultSetWrapper(parent, impl, conn);
    }

    /**
     * Uses the two-argument ResultSetWrapper constructor, which takes no StatementWrapper parent,
     * only the result set and the connection handle.
     */
    public com.wm.dd.jdbcx.openedgebase.ResultSetWrapper createDetachedResultSetWrapper(ResultSet rsImpl, com.wm.dd.jdbcx.openedgebase.ConnectionHandle parent) throws SQLException
    {
        return new com.wm.dd.jdbcx.openedgebase.ResultSetWrapper(rsImpl, parent);
    }

    public com.wm.dd.jdbcx.openedgebase.StatementWrapper createStatementWrapper(com.wm.dd.jdbcx.openedgebase.ConnectionHandle parent, Statement statImpl)
    {
        return new com.wm.dd.jdbcx.openedgebase.StatementWrapper(parent, statImpl);
    }

    public ExceptionFactory createExceptionFactory(String localeStr) throws SQLException
    {
        return new ExceptionFactory(localeStr);
    }

    /**
     * returnNull is passed unchanged to the ExceptionFactory constructor; this method adds no
     * handling of its own.
     */
    public ExceptionFactory createExceptionFactoryFromMessages(BaseMessages messages, boolean returnNull) throws SQLException
    {
        return new ExceptionFactory(messages, returnNull);
    }
}
