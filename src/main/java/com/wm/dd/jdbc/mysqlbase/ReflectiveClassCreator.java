/*
 * Builds each driver object by loading a class named in one of this class's string fields with
 * Class.forName, calling its no-argument constructor, then passing the real arguments to the
 * object's init method. Any Exception from loading or instantiating is caught, so such a failure
 * returns null instead of throwing. Where init runs inside the try, its exceptions are caught as
 * well. Where it runs after the try, behind a null check, they reach the caller. ConnectionFactory
 * selects this creator on Java 1.6 or later when DDTEK.includeFinalizers is FALSE, and
 * FinalizingClassCreator extends it.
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

public class ReflectiveClassCreator implements BaseClassCreator
{
    private static String footprint = "$Revision: #4 $";

    /**
     * Each name is fixed here and read on every call, and Class.forName resolves it through this
     * class's own loader.
     */
    private static String statementWrapperClass = "com.wm.dd.jdbcx.mysqlbase.StatementWrapper";
    private static String statementClass = "com.wm.dd.jdbc.mysqlbase.StatementBase";
    private static String bindingClass = "com.wm.dd.jdbc.mysqlbase.ResultSetHelper";
    private static String connectionHelperClass = "com.wm.dd.jdbc.mysqlbase.ConnectionHelper";
    private static String connectionClass = "com.wm.dd.jdbc.mysqlbase.BaseConnection";
    private static String databaseMetaDataClass = "com.wm.dd.jdbc.mysqlbase.BaseDatabaseMetaData";
    private static String columnDefinitionsClass = "com.wm.dd.jdbc.mysqlbase.ColumnDefinitions";
    private static String serverStatementClass = "com.wm.dd.jdbc.mysqlbase.ServerPreparedStatement";
    private static String xaConnectionClass = "com.wm.dd.jdbcx.mysqlbase.XAConnectionWrapper";
    private static String preparedStatementWrapperClass = "com.wm.dd.jdbcx.mysqlbase.PreparedStatementWrapper";
    private static String resultSetWrapperClass = "com.wm.dd.jdbcx.mysqlbase.ResultSetWrapper";
    private static String pooledConnectionClass = "com.wm.dd.jdbcx.mysqlbase.BasePooledConnection";
    private static String metaDataWrapperClass = "com.wm.dd.jdbcx.mysqlbase.MetaDataWrapper";
    private static String connectionWrapperClass = "com.wm.dd.jdbcx.mysqlbase.BaseConnectionWrapper";
    private static String callableStatementWrapperClass = "com.wm.dd.jdbcx.mysqlbase.CallableStatementWrapper";
    private static String preparedStatementBaseClass = "com.wm.dd.jdbc.mysqlbase.PreparedStatementBase";
    private static String valueConverterClass = "com.wm.dd.jdbc.mysqlbase.ValueConverter";
    private static String callableStatementClass = "com.wm.dd.jdbc.mysqlbase.CallableStatement2";
    private static String batchStatementClass = "com.wm.dd.jdbc.mysqlbase.BatchStatement";
    private static String messagesClass = "com.wm.dd.jdbc.mysqlbase.ExceptionMessages";
    /**
     * These three names replace preparedStatementBaseClass, serverStatementClass and
     * callableStatementClass when the connection's implVariant is not 0.
     */
    private static String alternatePreparedStatementBaseClass = "com.wm.dd.jdbc.mysqlbase.AlternatePreparedStatementBase";
    private static String alternateServerStatementClass = "com.wm.dd.jdbc.mysqlbase.AlternateServerStatement";
    private static String alternateCallableStatementClass = "com.wm.dd.jdbc.mysqlbase.AlternateCallableStatement";

    public BaseConnection newConnection()
    {
        BaseConnection result = null;
        try
        {
            // No init call is made; ConnectionFactory.newConnection fills in implConnection and
            // databaseType. A failed load gives null here.
            result = (BaseConnection)(Class.forName(connectionClass).newInstance());
        }
        catch (Exception cnfe) { /* ignore */ }
        return result;
    }

    public XAConnectionWrapper newXAConnection(ConnectionContext c, BaseConnection b) throws SQLException
    {
        XAConnectionWrapper result = null;
        try
        {
            result = (XAConnectionWrapper)(Class.forName(xaConnectionClass).newInstance());
        }
        catch (Exception cnfe) { /* ignore */ }
        // init runs only on a loaded object, and any exception it throws reaches the caller.
        if (result != null)
            result.init(c, b);
        return result;
    }

    public StatementBase newResultSet(BaseConnection c, String s, int type, int concurrency, int cursor) throws SQLException
    {
        StatementBase result = null;
        try
        {
            // Loads a StatementBase and initializes it with the connection, the text and three int
            // settings.
            result = (StatementBase)(Class.forName(statementClass).newInstance());
        }
        catch (Exception cnfe) { /* ignore */ }
        if (result != null)
            result.init(c, s, type, concurrency, cursor);
        return result;
    }

    public ResultSetHelper newResultSetRows(StatementBase sb, ResultSetSource d)
    {
       ResultSetHelper result = null;
        try
        {
            // Loads the ResultSetHelper named in bindingClass and binds it to the statement
            // through init; a failure at either step gives null.
            result = (ResultSetHelper)(Class.forName(bindingClass).newInstance());
            result.init(sb, d);
        }
        catch (Exception cnfe) { /* ignore */ }
        return result;
    }

    public ConnectionHelper newResourceHelper(Connection connection)
    {
        ConnectionHelper result = null;
        try
        {
            result = (ConnectionHelper)(Class.forName(connectionHelperClass).newInstance());
            result.init(connection);
        }
        catch (Exception cnfe) { /* ignore */ }
        return result;
    }

    public BaseDatabaseMetaData newDatabaseMetaData(BaseConnection connection, ConnectionProperties cp)
    {
        BaseDatabaseMetaData result = null;
        try
        {
            // This version declares no SQLException, because init runs inside the try and its
            // exceptions are caught.
            result = (BaseDatabaseMetaData)(Class.forName(databaseMetaDataClass).newInstance());
            result.init(connection, cp);
        }
        catch (Exception cnfe) { /* ignore */ }
        return result;
    }

    public ColumnDefinitions newColumnDefinitions(ResultSetDescriptor rsd)
    {
        ColumnDefinitions result = null;
        try
        {
            // Column definitions are built from a result set descriptor; a failure at either step
            // gives null.
            result = (ColumnDefinitions)(Class.forName(columnDefinitionsClass).newInstance());
            result.init(rsd);
        }
        catch (Exception cnfe) { /* ignore */ }
        return result;
    }

    public ServerPreparedStatement newServerPreparedStatement(BaseConnection c,
                                                              String sql, int result_set_type, int result_set_concurrency,
                                                              int result_set_holdability, boolean callable, ServerStatementParams sp, String[] generated_keys) throws SQLException
    {
        ServerPreparedStatement result = null;
        try
        {
            // A null connection argument throws NullPointerException inside the try; that
            // exception is caught, so the method returns null without calling init. Otherwise
            // implVariant 0 loads ServerPreparedStatement and any other value loads
            // AlternateServerStatement.
            if (c.implVariant == 0)
                result = (ServerPreparedStatement)(Class.forName(serverStatementClass).newInstance());
            else
                result = (ServerPreparedStatement)(Class.forName(alternateServerStatementClass).newInstance());
        }
        catch (Exception cnfe) { /* ignore */ }
        if (result != null)
            result.init(c,sql, result_set_type, result_set_concurrency, result_set_holdability, callable, sp, generated_keys);
        return result;
    }

    public BatchStatement newBatchStatement(ServerPreparedStatement ss, ResultSetSource d)
    {
        BatchStatement result = null;
        try
        {
            // A batch statement is tied through init to an existing server statement; a failure
            // gives null.
            result = (BatchStatement)(Class.forName(batchStatementClass).newInstance());
            result.init(ss, d);
        }
        catch (Exception cnfe) { /* ignore */ }
        return result;
    }

    public CallableStatement2 newCallableStatement(PreparedStatementBase psb, ServerStatementParams sp, StatementOptions d) throws SQLException
    {
        CallableStatement2 result = null;
        try
        {
            // The variant is read from psb.connection. A null psb or connection is caught like a
            // load failure, so the method gives null and init is skipped.
            if (psb.connection.implVariant == 0)
                result = (CallableStatement2)(Class.forName(callableStatementClass).newInstance());
            else
                result = (CallableStatement2)(Class.forName(alternateCallableStatementClass).newInstance());
        }
        catch (Exception cnfe) { /* ignore */ }
        if (result != null)
            result.init(psb, sp, d);
        return result;
    }

    public ValueConverter newValueConverter(Object o, ExceptionMessages m)
    {
        ValueConverter result = null;
        try
        {
            // The converter is initialized with a plain Object and the messages it will use;
            // failures give null.
            result = (ValueConverter)(Class.forName(valueConverterClass).newInstance());
            result.init(o, m);
        }
        catch (Exception cnfe) { /* ignore */ }
        return result;
    }

    public PreparedStatementBase newPreparedStatementBase(BaseConnection c, int result_set_type, int result_set_concurrency, int result_set_holdability) throws SQLException
    {
        PreparedStatementBase result = null;
        try
        {
            if (c.implVariant == 0)
                result = (PreparedStatementBase)(Class.forName(preparedStatementBaseClass).newInstance());
            else
                result = (PreparedStatementBase)(Class.forName(alternatePreparedStatementBaseClass).newInstance());
        }
        catch (Exception cnfe) { /* ignore */ }
        // init takes a fifth argument, passed as false here, while DirectClassCreator's
        // constructor call has no such argument.
        if (result != null)
            result.init(c, result_set_type, result_set_concurrency, result_set_holdability, false);
        return result;
    }

    public CallableStatementWrapper newCallableStatementWrapper(BaseConnectionWrapper bcw, CallableStatement cs)
    {
        CallableStatementWrapper result = null;
        try
        {
            // Wraps a driver CallableStatement for the connection wrapper bcw; load and init
            // failures both give null.
            result = (CallableStatementWrapper)(Class.forName(callableStatementWrapperClass).newInstance());
            result.init(bcw, cs);
        }
        catch (Exception cnfe) { /* ignore */ }
        return result;
    }

    public BaseConnectionWrapper newConnectionWrapper(BasePooledConnection bpc, ExceptionMessages d)
    {
        BaseConnectionWrapper result = null;
        try
        {
            result = (BaseConnectionWrapper)(Class.forName(connectionWrapperClass).newInstance());
            // Exceptions from loading and from init are both caught, so any failure gives null.
            result.init(bpc, d);
        }
        catch (Exception cnfe) { /* ignore */ }
        return result;
    }

    public MetaDataWrapper newMetaDataWrapper(DatabaseMetaData dmd, BaseConnectionWrapper bcw)
    {
        MetaDataWrapper result = null;
        try
        {
            // FinalizingClassCreator overrides this factory but loads the same class name from its
            // own field.
            result = (MetaDataWrapper)(Class.forName(metaDataWrapperClass).newInstance());
            result.init(dmd, bcw);
        }
        catch (Exception cnfe) { /* ignore */ }
        return result;
    }

    public BasePooledConnection newPooledConnection(BaseConnection c)
    {
        BasePooledConnection result = null;
        try
        {
            // The pooled connection is built around an existing BaseConnection passed to init.
            result = (BasePooledConnection)(Class.forName(pooledConnectionClass).newInstance());
            result.init(c);
        }
        catch (Exception cnfe) { /* ignore */ }
        return result;
    }

    public PreparedStatementWrapper newPreparedStatementWrapper(BaseConnectionWrapper bcw, PreparedStatement ps)
    {
        PreparedStatementWrapper result = null;
        try
        {
            // Load and init failures both give null.
            result = (PreparedStatementWrapper)(Class.forName(preparedStatementWrapperClass).newInstance());
            result.init(bcw, ps);
        }
        catch (Exception cnfe) { /* ignore */ }
        return result;
    }

    public ResultSetWrapper newResultSetWrapper(StatementWrapper sw, ResultSet rs, BaseConnectionWrapper bcw) throws SQLException
    {
        ResultSetWrapper result = null;
        try
        {
            // init runs outside the try, so a SQLException from it reaches the caller, while a
            // load failure only yields null.
            result = (ResultSetWrapper)(Class.forName(resultSetWrapperClass).newInstance());
        }
        catch (Exception cnfe) { /* ignore */ }
        if (result != null)
            result.init(sw, rs, bcw);
        return result;
    }

    public ResultSetWrapper newResultSetWrapper(ResultSet rs, BaseConnectionWrapper bcw) throws SQLException
    {
        ResultSetWrapper result = null;
        try
        {
            result = (ResultSetWrapper)(Class.forName(resultSetWrapperClass).newInstance());
            // Unlike the three-argument overload, init runs inside the try here, so a SQLException
            // from it is caught and never reaches the caller despite the throws clause.
            result.init(rs, bcw);
        }
        catch (Exception cnfe) { /* ignore */ }
        return result;
    }

    public StatementWrapper newStatementWrapper(BaseConnectionWrapper bcw, Statement s)
    {
        StatementWrapper result = null;
        try
        {
            // FinalizingClassCreator overrides this factory to load FinalizableStatementWrapper
            // instead.
            result = (StatementWrapper)(Class.forName(statementWrapperClass).newInstance());
            result.init(bcw, s);
        }
        catch (Exception cnfe) { /* ignore */ }
        return result;
    }

    public ExceptionMessages newMessages(String className) throws SQLException
    {
        ExceptionMessages result = null;
        try
        {
            result = (ExceptionMessages)(Class.forName(messagesClass).newInstance());
        }
        catch (Exception cnfe) { /* ignore */ }
        // init runs after the try, so a SQLException from it reaches the caller.
        if (result != null)
            result.init(className);
        return result;
    }

    public ExceptionMessages newMessages(BaseMessages m, boolean b)
    {
        ExceptionMessages result = null;
        try
        {
            result = (ExceptionMessages)(Class.forName(messagesClass).newInstance());
            // This overload declares no SQLException: init runs inside the try, so its exceptions
            // are caught and a failure gives null.
            result.init(m, b);
        }
        catch (Exception cnfe) { /* ignore */ }
        return result;
    }
}
