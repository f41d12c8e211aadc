/*
 * Implements BaseClassCreator by loading each class from a fully qualified name held in a static
 * string, creating it with the no-argument newInstance, and then passing the arguments in through
 * an init method. DriverUtils.getClassCreator picks this creator when the Java version is 1.6 or
 * higher and the DDTEK.includeFinalizers system property equals FALSE, ignoring case. Methods
 * follow one of two patterns. In some, init runs inside the try, so any failure, whether loading,
 * instantiating, casting or initializing, yields null. In others, init runs after the try only
 * when an instance exists, so a load failure yields null while an exception from init reaches the
 * caller. Callers must therefore be ready for a null result.
 */
package com.wm.jdbc.openedgebase;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class ReflectiveClassCreator implements BaseClassCreator
{

    private static String footprint = "$Revision: #1 $";

    /**
     * Each string is handed to Class.forName by one or more create methods below. A name that does
     * not resolve, or that resolves to a class that cannot be cast to the expected type, is caught
     * as an Exception and turns into a null result rather than an error.
     */
    private static String statementWrapperClass = "com.wm.dd.jdbcx.openedgebase.StatementWrapper";
    private static String statementClass = "com.wm.jdbc.openedgebase.DriverSqlStatement";
    private static String contextClass = "com.wm.jdbc.openedgebase.SqlStatementContext";
    private static String connectionClass = "com.wm.jdbc.openedgebase.ConnectionWrapper";
    private static String baseConnectionClass = "com.wm.jdbc.openedgebase.BaseConnection";
    private static String metaDataClass = "com.wm.jdbc.openedgebase.BaseDatabaseMetaData";
    private static String lobClass = "com.wm.jdbc.openedgebase.LobHandle";
    private static String preparedStatementClass = "com.wm.jdbc.openedgebase.DriverPreparedStatement";
    private static String xaConnectionClass = "com.wm.dd.jdbcx.openedgebase.DriverXAConnection";
    private static String callableStatementClass = "com.wm.dd.jdbcx.openedgebase.PreparedStatementWrapper";
    private static String resultSetWrapperClass = "com.wm.dd.jdbcx.openedgebase.ResultSetWrapper";
    private static String pooledConnectionClass = "com.wm.dd.jdbcx.openedgebase.DriverPooledConnection";
    private static String metaDataWrapperClass = "com.wm.dd.jdbcx.openedgebase.DatabaseMetaDataWrapper";
    private static String connectionWrapperClass = "com.wm.dd.jdbcx.openedgebase.ConnectionHandle";
    private static String callableWrapperClass = "com.wm.dd.jdbcx.openedgebase.CallableStatementWrapper";
    private static String connectionImplClass = "com.wm.jdbc.openedgebase.DriverStatement";
    private static String objectWrapperClass = "com.wm.jdbc.openedgebase.StateHolder";
    private static String serverConnectionClass = "com.wm.jdbc.openedgebase.DriverResultSet";
    private static String statementHelperClass = "com.wm.jdbc.openedgebase.PreparedStatementContext";
    private static String messagesClass = "com.wm.jdbc.openedgebase.ExceptionFactory";
    private static String altConnectionClass = "com.wm.jdbc.openedgebase.DriverStatementVariant";
    private static String altStatementClass = "com.wm.jdbc.openedgebase.DriverPreparedStatementVariant";
    private static String altWrapperClass = "com.wm.jdbc.openedgebase.DriverResultSetVariant";

    /**
     * No init step: the object comes straight from the no-argument constructor, and
     * DriverUtils.connectUrl fills in implConnection and driverName afterwards. Any reflective
     * failure leaves conn null.
     */
    public BaseConnection createConnection()
    {
        BaseConnection conn = null;
        try
        {
            conn = (BaseConnection) Class.forName(baseConnectionClass).newInstance();
        }
        catch (Exception e)
        {
        }
        return conn;
    }

    /**
     * init(cds, conn) supplies what the direct creator passes to the constructor. It runs outside
     * the try, so its SQLException reaches the caller.
     */
    public com.wm.dd.jdbcx.openedgebase.DriverXAConnection createXAConnection(com.wm.dd.jdbcx.openedgebase.DriverDataSource cds, BaseConnection conn) throws SQLException
    {
        com.wm.dd.jdbcx.openedgebase.DriverXAConnection ret = null;
        try
        {
            ret = (com.wm.dd.jdbcx.openedgebase.DriverXAConnection) Class.forName(xaConnectionClass).newInstance();
        }
        catch(Exception e)
        {
        }

        if (ret != null)
            ret.init(cds, conn);
        return ret;
    }


    /**
     * Loading errors are swallowed, but init is called only on a real instance, and the
     * SQLException it declares reaches the caller.
     */
    public DriverSqlStatement createSqlStatement(BaseConnection conn, String sql, int type, int concurrency) throws SQLException
    {
        DriverSqlStatement result = null;
        try
        {
            result = (DriverSqlStatement) Class.forName(statementClass).newInstance();
        }
        catch(Exception e)
        {
        }

        if (result != null)
            result.init(conn, sql, type, concurrency);
        return result;
    }

    /**
     * init runs only when loading succeeded. A failed load returns null without calling it.
     */
    public SqlStatementContext createSqlStatementContext(DriverSqlStatement stat, StatementHelper helper)
    {

        SqlStatementContext ctx = null;
        try
        {
            ctx = (SqlStatementContext) Class.forName(contextClass).newInstance();
        }
        catch(Exception e)
        {
        }

        if (ctx != null)
            ctx.init(stat, helper);

        return ctx;
    }

    public ConnectionWrapper createConnectionWrapper(Connection connImpl)
    {
        ConnectionWrapper wrapper = null;
        try
        {
            wrapper = (ConnectionWrapper) Class.forName(connectionClass).newInstance();
            // Here init runs inside the try. Its exceptions are swallowed as well, and null is
            // returned.
            wrapper.init(connImpl);
        }
        catch(Exception e)
        {
            wrapper = null;
        }

        return wrapper;
    }

    public BaseDatabaseMetaData createDatabaseMetaData(BaseConnection conn, MetaDataInfo metaData)
    {
        BaseDatabaseMetaData ret = null;
        try
        {
            ret = (BaseDatabaseMetaData) Class.forName(metaDataClass).newInstance();
            // A failing init is swallowed and null is returned.
            ret.init(conn, metaData);
        }
        catch(Exception e)
        {
            ret = null;
        }
        return ret;
    }

    /**
     * Same null-on-any-failure pattern as the two methods above, including a failing init(lob).
     */
    public LobHandle createLobHandle(LobSource lob)
    {
        LobHandle ret = null;
        try
        {
            ret = (LobHandle) Class.forName(lobClass).newInstance();
            ret.init(lob);
        }
        catch(Exception e)
        {
            ret = null;
        }

        return ret;
    }

    /**
     * implementationKind 0 loads preparedStatementClass and any other value loads
     * altStatementClass. Both are cast to DriverPreparedStatement and given the same seven init
     * arguments after the try, so an init failure propagates.
     */
    public DriverPreparedStatement createPreparedStatement(BaseConnection conn, String sql, int scrollType, int resultSetConcurrency, 
                                                    boolean resultSetHoldability,
                                                    StatementHandle statementHandle, String[] cursorNames) throws SQLException
    {
        DriverPreparedStatement result = null;
        try
        {
            if(conn.implementationKind == 0)
                 result = (DriverPreparedStatement) Class.forName(preparedStatementClass).newInstance();
            else
                 result = (DriverPreparedStatement) Class.forName(altStatementClass).newInstance();
             }
        catch(Exception e)
        {
        }

        if (result != null)
            result.init(conn, sql, scrollType, resultSetConcurrency, 
                                                    resultSetHoldability, statementHandle, cursorNames);
        return result;
    }

    /**
     * init sits inside the try, so a failing init(stat, helper) gives null here instead of an
     * exception.
     */
    public PreparedStatementContext createPreparedStatementContext(DriverPreparedStatement stat, StatementHelper helper)
    {
        PreparedStatementContext result = null;
        try
        {
            result = (PreparedStatementContext) Class.forName(statementHelperClass).newInstance();
            result.init(stat, helper);
        }
        catch(Exception e)
        {
            result = null;
        }

        return result;
    }

    /**
     * The kind comes from input.connection: 0 loads serverConnectionClass and any other value
     * loads altWrapperClass. init(input, statementHandle, dfi) runs after the try and may throw.
     */
    public DriverResultSet createResultSet(DriverStatement input, StatementHandle statementHandle, ResultSetDescriptor dfi) throws SQLException
    {
        DriverResultSet ret = null;
        try
        {
            if(input.connection.implementationKind == 0)
               ret = (DriverResultSet) Class.forName(serverConnectionClass).newInstance();
            else
               ret = (DriverResultSet) Class.forName(altWrapperClass).newInstance();
        }
        catch(Exception e)
        {
        }
        if (ret != null)
            ret.init(input, statementHandle, dfi);
        return ret;
    }

    /**
     * Any failure, including in init(state, messages), returns null.
     */
    public StateHolder createStateHolder(Object state, ExceptionFactory messages)
    {
        StateHolder ret = null;
        try
        {
            ret = (StateHolder) Class.forName(objectWrapperClass).newInstance();
            ret.init(state, messages);
        }
        catch(Exception e)
        {
            ret = null;
        }
        return ret;
    }

    /**
     * 0 loads connectionImplClass and any other kind loads altConnectionClass. init receives a
     * fourth argument, false, after the result-set type and concurrency, which the direct
     * creator's constructor call does not take.
     */
    public DriverStatement createStatement(BaseConnection conn, int rsType, int rsConcurrency) throws SQLException
    {
        DriverStatement ret = null;
        try
        {
            if(conn.implementationKind == 0)
                ret = (DriverStatement) Class.forName(connectionImplClass).newInstance();
            else
                ret = (DriverStatement) Class.forName(altConnectionClass).newInstance();
        }
        catch(Exception e)
        {
        }

        if (ret != null)
            ret.init(conn, rsType, rsConcurrency, false);
        return ret;
    }

    /**
     * A null return here is indistinguishable between a missing class and a failed init(parent,
     * cs).
     */
    public com.wm.dd.jdbcx.openedgebase.CallableStatementWrapper createCallableStatementWrapper(com.wm.dd.jdbcx.openedgebase.ConnectionHandle parent, CallableStatement cs)
    {
        com.wm.dd.jdbcx.openedgebase.CallableStatementWrapper ret = null;
        try
        {
            ret = (com.wm.dd.jdbcx.openedgebase.CallableStatementWrapper) Class.forName(callableWrapperClass).newInstance();
            ret.init(parent, cs);
        }
        catch(Exception e)
        {
            ret = null;
        }

        return ret;
    }

    /**
     * The handle is tied to the pooled connection and the message factory through init, and any
     * exception in that step is swallowed to null.
     */
    public com.wm.dd.jdbcx.openedgebase.ConnectionHandle createConnectionHandle(com.wm.dd.jdbcx.openedgebase.DriverPooledConnection pooled, ExceptionFactory messages)
    {
        com.wm.dd.jdbcx.openedgebase.ConnectionHandle ret = null;
        try
        {
            ret = (com.wm.dd.jdbcx.openedgebase.ConnectionHandle) Class.forName(connectionWrapperClass).newInstance();
            ret.init(pooled, messages);
        }
        catch(Exception e)
        {
            ret = null;
        }
        return ret;
    }

    public com.wm.dd.jdbcx.openedgebase.DatabaseMetaDataWrapper createDatabaseMetaDataWrapper(DatabaseMetaData metaData, com.wm.dd.jdbcx.openedgebase.ConnectionHandle parent)
    {
        com.wm.dd.jdbcx.openedgebase.DatabaseMetaDataWrapper ret = null;

        try
        {
            ret = (com.wm.dd.jdbcx.openedgebase.DatabaseMetaDataWrapper) Class.forName(metaDataWrapperClass).newInstance();
            ret.init(metaData, parent);
        }
        catch(Exception e)
        {
            ret = null;
        }
        return ret;
    }

    /**
     * Wraps an existing BaseConnection. A failure anywhere gives null, not SQLException.
     */
    public com.wm.dd.jdbcx.openedgebase.DriverPooledConnection createPooledConnection(BaseConnection conn)
    {
        com.wm.dd.jdbcx.openedgebase.DriverPooledConnection ret = null;
        try
        {
            ret = (com.wm.dd.jdbcx.openedgebase.DriverPooledConnection) Class.forName(pooledConnectionClass).newInstance();
            ret.init(conn);
        }
        catch(Exception e)
        {
            ret = null;
        }
        return ret;
    }

    /**
     * Loads the class named by callableStatementClass, casts it to PreparedStatementWrapper and
     * initializes it with the parent handle and statement. A failure anywhere yields null.
     */
    public com.wm.dd.jdbcx.openedgebase.PreparedStatementWrapper createPreparedStatementWrapper(com.wm.dd.jdbcx.openedgebase.ConnectionHandle parent, PreparedStatement ps)
    {
        com.wm.dd.jdbcx.openedgebase.PreparedStatementWrapper ret = null;
        try
        {
            ret = (com.wm.dd.jdbcx.openedgebase.PreparedStatementWrapper) Class.forName(callableStatementClass).newInstance();
            ret.init(parent, ps);
        }
        catch(Exception e)
        {
            ret = null;
        }
        return ret;
    }

    /**
     * init(parent, impl, conn) runs outside the try, matching the declared SQLException. Only a
     * failure to load the class becomes null.
     */
    public com.wm.dd.jdbcx.openedgebase.ResultSetWrapper createResultSetWrapper(com.wm.dd.jdbcx.openedgebase.StatementWrapper parent, 
                                                           ResultSet impl, 
                                                           com.wm.dd.jdbcx.openedgebase.ConnectionHandle conn) throws SQLException
    {
        com.wm.dd.jdbcx.openedgebase.ResultSetWrapper ret = null;
        try
        {
            ret = (com.wm.dd.jdbcx.openedgebase.ResultSetWrapper) Class.forName(resultSetWrapperClass).newInstance();
        }
        catch(Exception e)
        {
        }
        if (ret != null)
            ret.init(parent, impl, conn);
        return ret;
    }

    /**
     * Shares resultSetWrapperClass with createResultSetWrapper. It differs only in calling
     * initWithoutStatement, so the wrapper has no StatementWrapper parent.
     */
    public com.wm.dd.jdbcx.openedgebase.ResultSetWrapper createDetachedResultSetWrapper(ResultSet rsImpl, com.wm.dd.jdbcx.openedgebase.ConnectionHandle parent) throws SQLException
    {
        com.wm.dd.jdbcx.openedgebase.ResultSetWrapper ret = null;
        try
        {
            ret = (com.wm.dd.jdbcx.openedgebase.ResultSetWrapper) Class.forName(resultSetWrapperClass).newInstance();
        }
        catch(Exception e)
        {
        }
        if (ret != null)
            ret.initWithoutStatement(rsImpl, parent);
        return ret;
    }

    public com.wm.dd.jdbcx.openedgebase.StatementWrapper createStatementWrapper(com.wm.dd.jdbcx.openedgebase.ConnectionHandle parent, Statement statImpl)
    {
        com.wm.dd.jdbcx.openedgebase.StatementWrapper ret = null;
        try
        {
            ret = (com.wm.dd.jdbcx.openedgebase.StatementWrapper) Class.forName(statementWrapperClass).newInstance();
            ret.init(parent, statImpl);
        }
        catch(Exception e)
        {
            ret = null;
        }
        return ret;
    }

    /**
     * initLocale runs after the try, so a locale failure is thrown to the caller, while a load
     * failure returns null.
     */
    public ExceptionFactory createExceptionFactory(String localeStr) throws SQLException
    {
        ExceptionFactory ret = null;
        try
        {
             ret = (ExceptionFactory) Class.forName(messagesClass).newInstance();
        }
        catch(Exception e)
        {
        }
        if (ret != null)
            ret.initLocale(localeStr);
        return ret;
    }


    /**
     * Unlike createExceptionFactory, initMessages runs inside the try. Any exception it throws
     * becomes a null result, and returnNull is only passed on to initMessages.
     */
    public ExceptionFactory createExceptionFactoryFromMessages(BaseMessages messages, boolean returnNull)
    {
        ExceptionFactory ret = null;

        try
        {
            ret = (ExceptionFactory) Class.forName(messagesClass).newInstance();
            ret.initMessages(messages, returnNull);
        }
        catch(Exception e)
        {
            ret = null;
        }
        return ret;
    }

}
