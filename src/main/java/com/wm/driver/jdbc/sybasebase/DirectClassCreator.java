/*
 * Implements BaseClassCreator by calling each driver class's constructor directly, so every
 * factory returns a new object and the creator keeps no state between calls. The registry installs
 * it when the JVM version is below 1.6 and finalizers are turned off. Three factories, for
 * statement executors, parameter handlers and SQL statements, read the connection's
 * implementationMode: 0 selects the standard class and any other value selects the Alternate
 * subclass. Exceptions thrown by constructors, including SQLException, reach the caller unchanged,
 * and no factory here returns null.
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

public class DirectClassCreator implements BaseClassCreator
{
    private static String footprint = "$Revision: #2 $";

    public DirectClassCreator()
    {
    }
    
    /**
     * The new connection has no implementation or driver name yet;
     * ClassCreatorRegistry.newConnectionForDriverName assigns implConnection and driverName
     * afterwards.
     */
    public BaseConnection newConnection()
    {
        return new BaseConnection();
    }

    
    public BaseXAConnection newXAConnection(BaseConnectionPoolDataSource cpd, BaseConnection connection)
        throws SQLException
    {
        // The pool data source and the physical connection go straight to the constructor, so any
        // SQLException it raises reaches the caller.
        return new BaseXAConnection(cpd, connection);
    }

    public StatementImpl newStatementImpl(BaseConnection connection,
                                        String sql,
                                        int resultSetType,
                                        int resultSetConcurrency,
                                        int resultSetHoldability)
        throws SQLException
    {
        return new StatementImpl(
              connection, sql, resultSetType, resultSetConcurrency, 
              resultSetHoldability);
    }

    public RowReader newRowReader(StatementImpl stmt, ResultDescriptor pi)
    {
        return new RowReader(stmt, pi);
    }

    public ConnectionHelper newConnectionHelper(Connection connection)
    {
        return new ConnectionHelper(connection);
    }

    public BaseDatabaseMetaData newDatabaseMetaData(BaseConnection connection, MetaDataInfo pi)
        throws SQLException
    {
        return new BaseDatabaseMetaData(connection, pi);
    }
        
    public SqlHandler newSqlHandler(SqlSource e)
    {
        return new SqlHandler(e);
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
        // Mode 0 gives StatementExecutor; for example, mode 1 gives AlternateStatementExecutor
        // with the same eight arguments.
        if (connection.implementationMode == 0)
            return new StatementExecutor(
           connection, baseSql, resultSetType, resultSetConcurrency, 
           resultSetHoldability, forceParse, pi, columnNames);
        else 
            return new AlternateStatementExecutor(
           connection, baseSql, resultSetType, resultSetConcurrency, 
           resultSetHoldability, forceParse, pi, columnNames);
    }

    public ResultCursor newResultCursor(StatementExecutor se, ResultDescriptor pi)
    {
        return new ResultCursor(se, pi);
    }

    public ParameterHandler newParameterHandler(SqlStatementImpl ss, ParameterInfo pi, DataDescriptor dd)
        throws SQLException
    {
        // The mode is read through the statement's own connection, so ss.connection must be set
        // before this call; a null ss or connection throws NullPointerException.
        if (ss.connection.implementationMode == 0)
            return new ParameterHandler(ss, pi, dd);
        else
            return new AlternateParameterHandler(ss, pi, dd);
     }

    public LobHandler newLobHandler(
           Object sc, 
           MessageHandler cm)
    {
        return new LobHandler(sc, cm);

    }

    public SqlStatementImpl newSqlStatementImpl(
       BaseConnection connection,
       int resultSetType, 
       int resultSetConcurrency, 
       int resultSetHoldability)
    throws SQLException
    {
        // This uses the same mode switch as newStatementExecutor and newParameterHandler, so a
        // connection's statements, executors and parameter handlers all follow one mode.
        if (connection.implementationMode == 0)
            return new SqlStatementImpl(
                connection, resultSetType, 
                resultSetConcurrency, resultSetHoldability);
        else
            return new AlternateSqlStatementImpl(
                connection, resultSetType, 
                resultSetConcurrency, resultSetHoldability);
    }
    
    /**
     * The factories from here on build the jdbcx pooled-connection layer, each taking an existing
     * driver object together with the connection wrapper it belongs to.
     */
    public BaseCallableStatementWrapper newCallableWrapper(BaseConnectionWrapper connection, CallableStatement callable)
    {
        return new BaseCallableStatementWrapper(connection, callable);
    }

    public BaseDatabaseMetaDataWrapper newMetaDataWrapper(DatabaseMetaData dmd, BaseConnectionWrapper connection)
    {
        return new BaseDatabaseMetaDataWrapper(dmd, connection);
    }

    public BasePooledConnection newPooledConnection(BaseConnection connection)
    {
        return new BasePooledConnection(connection);
    }

    public BasePreparedStatementWrapper newPreparedStatementWrapper(BaseConnectionWrapper connection, PreparedStatement ps)
    {
        return new BasePreparedStatementWrapper(connection, ps);
    }

    public BaseResultSetWrapper newResultSetWrapperForStream(BaseStatementWrapper statement, ResultSet rs, BaseConnectionWrapper connection)
        throws SQLException
    {
        // Unlike newResultSetWrapper, this form also passes the statement wrapper that produced
        // the result set to the constructor.
        return new BaseResultSetWrapper(statement, rs, connection);
    }
    
    public BaseResultSetWrapper newResultSetWrapper(ResultSet rs, BaseConnectionWrapper connection)
        throws SQLException
    {
        return new BaseResultSetWrapper(rs, connection);
    }
    
    public BaseStatementWrapper newStatementWrapper(BaseConnectionWrapper connection, Statement stmt)
    {
        return new BaseStatementWrapper(connection, stmt);
    }

    public BaseConnectionWrapper newConnectionWrapper(BasePooledConnection connection, 
                                                          MessageHandler msg)
    {
        return new BaseConnectionWrapper(connection, msg);
    }

    public MessageHandler newMessageHandler(String language)
        throws SQLException
    {
        // The handler is built from a language value; newMessageHandlerFor instead takes an
        // existing BaseMessages and a noDisplay flag.
        return new MessageHandler(language);
    }

    public MessageHandler newMessageHandlerFor(BaseMessages messages, boolean noDisplay)
        throws SQLException
    {
        return new MessageHandler(messages, noDisplay);
    }

}
