/*
 * Implements BaseClassCreator without naming any driver class in code. Each factory passes a
 * stored class name to Class.forName, creates the instance with its no-argument constructor, then
 * hands the constructor-style arguments to an initialize or init method. The registry installs it
 * when the JVM version is 1.6 or later and finalizers are disabled, and
 * FinalizingReflectiveClassCreator extends it. Any failure to load, instantiate or cast is caught,
 * so a factory can return null and callers must check. Where the initialize call sits outside the
 * try its SQLException reaches the caller; inside, every error is swallowed.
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

public class ReflectiveClassCreator implements BaseClassCreator
{
    private static String footprint = "$Revision: #4 $";
    
    /**
     * Loaded by newStatementWrapper.
     */
    private static String jdbcxCreatorClassName =
        "com.wm.dd.jdbcx.sybasebase.BaseStatementWrapper";
    private static String statementClassName = 
        "com.wm.driver.jdbc.sybasebase.StatementImpl";
    private static String rowReaderClassName = 
        "com.wm.driver.jdbc.sybasebase.RowReader";
    /**
     * Loaded by newConnectionHelper.
     */
    private static String handleClassName =
        "com.wm.driver.jdbc.sybasebase.ConnectionHelper";
    private static String connectionClassName = 
        "com.wm.driver.jdbc.sybasebase.BaseConnection";
    private static String metaDataClassName = 
        "com.wm.driver.jdbc.sybasebase.BaseDatabaseMetaData";
    private static String sqlHandlerClassName = 
        "com.wm.driver.jdbc.sybasebase.SqlHandler";
    /**
     * Loaded by newStatementExecutor when implementationMode is 0; executorClassName covers every
     * other mode.
     */
    private static String callableStatementClassName = 
        "com.wm.driver.jdbc.sybasebase.StatementExecutor";
    private static String xaConnectionClassName =
        "com.wm.dd.jdbcx.sybasebase.BaseXAConnection";
    /**
     * Loaded by newPreparedStatementWrapper.
     */
    private static String jdbcxStatementClassName = 
        "com.wm.dd.jdbcx.sybasebase.BasePreparedStatementWrapper";
    /**
     * Loaded by both result set wrapper factories.
     */
    private static String jdbcxRowReaderClassName =
        "com.wm.dd.jdbcx.sybasebase.BaseResultSetWrapper";
    private static String pooledConnectionClassName =
        "com.wm.dd.jdbcx.sybasebase.BasePooledConnection";
    private static String jdbcxMetaDataWrapperClassName =
        "com.wm.dd.jdbcx.sybasebase.BaseDatabaseMetaDataWrapper";
    private static String jdbcxConnectionWrapperClassName =
        "com.wm.dd.jdbcx.sybasebase.BaseConnectionWrapper";
    private static String jdbcxCallableWrapperClassName =
        "com.wm.dd.jdbcx.sybasebase.BaseCallableStatementWrapper";
    private static String preparedStatementClassName =
        "com.wm.driver.jdbc.sybasebase.SqlStatementImpl";
    private static String lobHandlerClassName =
        "com.wm.driver.jdbc.sybasebase.LobHandler";
    private static String parameterHandlerClassName =
        "com.wm.driver.jdbc.sybasebase.ParameterHandler";
    private static String resultCursorClassName =
        "com.wm.driver.jdbc.sybasebase.ResultCursor";
    private static String messagesClassName =
        "com.wm.driver.jdbc.sybasebase.MessageHandler";
    /**
     * These three names are the Alternate classes chosen when implementationMode is not 0, for
     * statements, executors and parameter handlers in that order.
     */
    private static String sqlStatementClassName =
        "com.wm.driver.jdbc.sybasebase.AlternateSqlStatementImpl";
    private static String executorClassName =
        "com.wm.driver.jdbc.sybasebase.AlternateStatementExecutor";
    private static String handleWrapperClassName =
        "com.wm.driver.jdbc.sybasebase.AlternateParameterHandler";
        
    public ReflectiveClassCreator()
    {
    }
    
    public BaseConnection newConnection()
    {
        BaseConnection connection = null;
        try
        {
            // No initialization step follows; implConnection and driverName are assigned
            // afterwards by ClassCreatorRegistry.newConnectionForDriverName.
            connection = (BaseConnection)
                    Class.forName(connectionClassName).newInstance();
        }
        catch (Exception ex)
        {
        }
        return connection;
    }

    public BaseXAConnection newXAConnection(BaseConnectionPoolDataSource cpd, BaseConnection connection)
        throws SQLException
    {
        BaseXAConnection xaConnection = null;
        try
        {
            xaConnection = (BaseXAConnection)
                    Class.forName(xaConnectionClassName).newInstance();
        }
        catch (Exception ex)
        {}
        
        // init runs outside the try, so its SQLException propagates, while a load failure only
        // gives null.
        if (xaConnection != null)
            xaConnection.init(cpd, connection);
        return xaConnection;
    }
    
    public StatementImpl newStatementImpl(BaseConnection connection,
                                        String sql,
                                        int resultSetType,
                                        int resultSetConcurrency,
                                        int resultSetHoldability)
        throws SQLException
    {
        StatementImpl stmt = null;
        try
        {
            stmt = (StatementImpl)Class.forName(statementClassName).newInstance();
        }
        catch (Exception ex)
        {}
        // Only a statement that was created is initialized, and errors from initialize propagate
        // to the caller.
        if (stmt != null)
            stmt.initialize(
                connection, sql, 
                resultSetType, resultSetConcurrency, resultSetHoldability);
        return stmt;
    }

    public RowReader newRowReader(StatementImpl stmt, ResultDescriptor pi)
    {
        RowReader rowReader = null;
        try
        {
            rowReader = (RowReader)Class.forName(rowReaderClassName).newInstance();
        }
        catch (Exception ex)
        {}
        if (rowReader != null)
            rowReader.initialize(stmt, pi);
        return rowReader;
    }

    public ConnectionHelper newConnectionHelper(Connection connection)
    {
        ConnectionHelper handle = null;
        try
        {
            // Here initialize is inside the try, so its errors are swallowed along with load
            // failures.
            handle = (ConnectionHelper)Class.forName(handleClassName).newInstance();
            handle.initialize(connection);
        }
        catch (Exception ex)
        {}
        return handle;
    }

    /**
     * Unlike the direct creator, this declares no SQLException, and any error from initialize is
     * caught.
     */
    public BaseDatabaseMetaData newDatabaseMetaData(BaseConnection connection, MetaDataInfo pi)
    {
        BaseDatabaseMetaData dbMeta = null;
        try
        {
            dbMeta = (BaseDatabaseMetaData)Class.forName(metaDataClassName).newInstance();
            dbMeta.initialize(connection, pi);
        }
        catch (Exception ex)
        {}
        return dbMeta;
    }

    public SqlHandler newSqlHandler(SqlSource e)
    {
        SqlHandler sqlHandler = null;
        try
        {
            sqlHandler = (SqlHandler)Class.forName(sqlHandlerClassName).newInstance();
            sqlHandler.initialize(e);
        }
        catch (Exception ex)
        {}
        return sqlHandler;
    }

    public StatementExecutor newStatementExecutor(
                   BaseConnection connection, 
                   String baseSql, 
                   int resultSetType, 
                   int resultSetConcurrency, 
                   int resultSetHoldability, 
                   boolean forceParse, 
                   ParameterInfo pi,
                   String[] columnNames)
    throws SQLException
    {
        StatementExecutor executor = null;
        try
        {
            // The mode is read inside the try, so a null connection throws NullPointerException
            // there and the method returns null. Mode 0 loads StatementExecutor, and any other
            // mode loads AlternateStatementExecutor.
            if (connection.implementationMode == 0)
                executor = (StatementExecutor)Class.forName(callableStatementClassName).newInstance();
            else
                executor = (StatementExecutor)Class.forName(executorClassName).newInstance();
        }
        catch (Exception ex)
        {}
        // initialize receives the same eight arguments the direct creator passes to the
        // constructor, and its SQLException reaches the caller.
        if (executor != null)
            executor.initialize(connection, baseSql, 
                                resultSetType, 
                                resultSetConcurrency, 
                                resultSetHoldability, 
                                forceParse, 
                                pi,
                                columnNames);
        return executor;
    }

    public ResultCursor newResultCursor(StatementExecutor se, ResultDescriptor pi)
    {
        ResultCursor rc = null;
        try
        {
            rc = (ResultCursor)Class.forName(resultCursorClassName).newInstance();
            rc.initialize(se, pi);
        }
        catch (Exception ex)
        {}
        return rc;
    }

    public ParameterHandler newParameterHandler(SqlStatementImpl ss, ParameterInfo pi, DataDescriptor dd)
        throws SQLException
    {
        ParameterHandler parameterHandler = null;
        try
        {
            // The choice goes through the statement's connection: mode 0 gives ParameterHandler,
            // and any other mode gives AlternateParameterHandler; a null ss or connection yields
            // null.
            if (ss.connection.implementationMode == 0)
                parameterHandler = (ParameterHandler)Class.forName(parameterHandlerClassName).newInstance();
            else
                parameterHandler = (ParameterHandler)Class.forName(handleWrapperClassName).newInstance();
        }
        catch (Exception ex)
        {}
        if (parameterHandler != null)
            parameterHandler.initialize(ss, pi, dd);
        return parameterHandler;
    }

    public LobHandler newLobHandler(
           Object sc, MessageHandler cm)
    {
        LobHandler lobHandler = null;
        try
        {
            // sc is untyped here and goes to initialize unchanged, together with the message
            // handler.
            lobHandler = (LobHandler)Class.forName(lobHandlerClassName).newInstance();
            lobHandler.initialize(sc, cm);
        }
        catch (Exception ex)
        {}
        return lobHandler;
    }

    public SqlStatementImpl newSqlStatementImpl(
                      BaseConnection connection,
                      int resultSetType, 
                      int updatable, 
                      int holdable)
        throws SQLException
    {
        SqlStatementImpl ss = null;
        try
        {
            // updatable and holdable carry the result set concurrency and holdability, as in
            // newStatementImpl.
            if (connection.implementationMode == 0)
                ss = (SqlStatementImpl)Class.forName(preparedStatementClassName)
                    .newInstance();
            else
                ss = (SqlStatementImpl)Class.forName(sqlStatementClassName)
                    .newInstance();
        }
        catch (Exception ex)
        {}
        if (ss != null)
            ss.initialize(connection, resultSetType, updatable, holdable, false);
        return ss;
    }

    public BaseCallableStatementWrapper newCallableWrapper(BaseConnectionWrapper connection, CallableStatement callable)
    {
        BaseCallableStatementWrapper callableWrapper = null;
        try
        {
            // From here through newStatementWrapper, initialize errors are swallowed too, except
            // in the two result set factories.
            callableWrapper = (BaseCallableStatementWrapper)Class.forName(jdbcxCallableWrapperClassName).newInstance();
            callableWrapper.initialize(connection, callable);
        }
        catch (Exception ex)
        {}
        return callableWrapper;
    }
    
    public BaseConnectionWrapper newConnectionWrapper(BasePooledConnection connection, 
                                                  MessageHandler msg)
    {
        BaseConnectionWrapper connectionWrapper = null;
        try
        {
            connectionWrapper = (BaseConnectionWrapper)Class.forName(jdbcxConnectionWrapperClassName).newInstance();
            connectionWrapper.initialize(connection, msg);
        }
        catch (Exception ex)
        {}
        return connectionWrapper;
    }

    public BaseDatabaseMetaDataWrapper newMetaDataWrapper(DatabaseMetaData dmd, BaseConnectionWrapper connection)
    {
        BaseDatabaseMetaDataWrapper metaDataWrapper = null;
        try
        {
            metaDataWrapper = (BaseDatabaseMetaDataWrapper)Class.forName(jdbcxMetaDataWrapperClassName).newInstance();
            metaDataWrapper.initialize(dmd, connection);
        }
        catch (Exception ex)
        {}
        return metaDataWrapper;
    }

    public BasePooledConnection newPooledConnection(BaseConnection connection)
    {
        BasePooledConnection pooledConnection = null;
        try
        {
            pooledConnection =
                (BasePooledConnection)
                    Class.forName(pooledConnectionClassName).newInstance();
            // Uses init rather than initialize, like newXAConnection, but inside the try.
            pooledConnection.init(connection);
        }
        catch (Exception ex)
        {}
        return pooledConnection;
    }

    public BasePreparedStatementWrapper newPreparedStatementWrapper(BaseConnectionWrapper connection, PreparedStatement ps)
    {
        BasePreparedStatementWrapper statement = null;
        try
        {
            statement = (BasePreparedStatementWrapper)Class.forName(jdbcxStatementClassName).newInstance();
            statement.initialize(connection, ps);
        }
        catch (Exception ex)
        {}
        return statement;
    }

    /**
     * initializeWithStatement runs outside the try, so its SQLException reaches the caller. A
     * failed load still yields null.
     */
    public BaseResultSetWrapper newResultSetWrapperForStream(BaseStatementWrapper statement, ResultSet rs, BaseConnectionWrapper connection)
        throws SQLException
    {
        BaseResultSetWrapper resultSet = null;
        try
        {
            resultSet = 
                (BaseResultSetWrapper)Class.forName(jdbcxRowReaderClassName).newInstance();
        }
        catch (Exception ex)
        {}
        if (resultSet != null)
            resultSet.initializeWithStatement(statement, rs, connection);
        return resultSet;
    }
    
    public BaseResultSetWrapper newResultSetWrapper(ResultSet rs, BaseConnectionWrapper connection)
        throws SQLException
    {
        BaseResultSetWrapper resultSet = null;
        try
        {
            resultSet = 
                (BaseResultSetWrapper)Class.forName(jdbcxRowReaderClassName).newInstance();
        }
        catch (Exception ex)
        {}
        // This follows the same rule as the stream form: a load failure yields null, and
        // initialize errors propagate.
        if (resultSet != null)
            resultSet.initialize(rs, connection);
        return resultSet;
    }
    
    public BaseStatementWrapper newStatementWrapper(BaseConnectionWrapper connection, Statement stmt)
    {
        BaseStatementWrapper statement = null;
        try
        {
            statement = 
                (BaseStatementWrapper)Class.forName(jdbcxCreatorClassName).newInstance();
            statement.initialize(connection, stmt); 
        }
        catch (Exception ex)
        {}
        return statement;
    }

    public MessageHandler newMessageHandler(String language)
        throws SQLException
    {
        MessageHandler msg = null;
        try
        {
            msg = (MessageHandler)Class.forName(messagesClassName).newInstance();
        }
        catch (Exception ex)
        {}

        // initializeLanguage runs outside the try, so its SQLException propagates.
        if (msg != null)
            msg.initializeLanguage(language);
        return msg;
     }

    public MessageHandler newMessageHandlerFor(BaseMessages messages, boolean noDisplay)
    {
        MessageHandler msg = null;
        try
        {
            msg = (MessageHandler)Class.forName(messagesClassName).newInstance();
            // Unlike newMessageHandler, this declares no SQLException; errors from
            // initializeMessages are caught along with load failures.
            msg.initializeMessages(messages, noDisplay);
        }
        catch (Exception ex)
        {}

        return msg;
    }

}
