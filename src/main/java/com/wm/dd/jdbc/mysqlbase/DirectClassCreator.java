/*
 * Builds each driver object by calling its constructor directly, with no class loading by name, so
 * the concrete types are fixed when this class is compiled. ConnectionFactory selects it on Java
 * versions below 1.6 when DDTEK.includeFinalizers is FALSE. Three factories pick a class by the
 * connection's implVariant: 0 gives the standard statement class, and any other value gives its
 * Alternate counterpart. Exceptions thrown by a constructor, SQLException included, pass straight
 * to the caller. ReflectiveClassCreator differs here: when it fails to load a class, it returns
 * null.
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

public class DirectClassCreator implements BaseClassCreator
{
    private static String footprint = "$Revision: #2 $";

    /**
     * Returns a bare connection; ConnectionFactory.newConnection then fills in implConnection and
     * databaseType.
     */
    public BaseConnection newConnection() { return new BaseConnection(); }
    public XAConnectionWrapper newXAConnection(ConnectionContext c, BaseConnection b) throws SQLException { return new XAConnectionWrapper(c, b); }

    /**
     * The result is a StatementBase built from the connection, the text and three int settings.
     */
    public StatementBase newResultSet(BaseConnection c, String s, int type, int concurrency, int cursor) throws SQLException { return new StatementBase(c,s,type,concurrency,cursor); }
    public ResultSetHelper newResultSetRows(StatementBase sb, ResultSetSource d) { return new ResultSetHelper(sb,d); }
    public ConnectionHelper newResourceHelper(Connection connection) { return new ConnectionHelper(connection); }

    public BaseDatabaseMetaData newDatabaseMetaData(BaseConnection connection, ConnectionProperties cp) throws SQLException { return new BaseDatabaseMetaData(connection, cp); }
    public ColumnDefinitions newColumnDefinitions(ResultSetDescriptor rsd) { return new ColumnDefinitions(rsd); }

    public ServerPreparedStatement newServerPreparedStatement(BaseConnection c,
                                                              String sql, int result_set_type, int result_set_concurrency,
                                                              int result_set_holdability, boolean callable, ServerStatementParams sp,
                                                              String[] generated_keys) throws SQLException {
        // implVariant 0 selects ServerPreparedStatement; any other value selects
        // AlternateServerStatement, which is returned through the ServerPreparedStatement type.
        if (c.implVariant == 0)
            return new ServerPreparedStatement(c,sql, result_set_type, result_set_concurrency, result_set_holdability, callable, sp, generated_keys);
        else
            return new AlternateServerStatement(c,sql, result_set_type, result_set_concurrency, result_set_holdability, callable, sp, generated_keys);
    }

    public BatchStatement newBatchStatement(ServerPreparedStatement ss, ResultSetSource d) { return new BatchStatement(ss,d); }
    public CallableStatement2 newCallableStatement(PreparedStatementBase psb, ServerStatementParams sp, StatementOptions d) throws SQLException {
        // The variant is read from the prepared statement's connection, so psb and its connection
        // must be non-null or a NullPointerException reaches the caller.
        if (psb.connection.implVariant == 0)
            return new CallableStatement2(psb,sp,d);
        else
            return new AlternateCallableStatement(psb,sp,d);
    }
    public ValueConverter newValueConverter(Object o, ExceptionMessages m) { return new ValueConverter(o,m); }
    public PreparedStatementBase newPreparedStatementBase(BaseConnection c, int result_set_type, int result_set_concurrency, int result_set_holdability) throws SQLException { 
        // The constructor takes four settings here, while ReflectiveClassCreator passes an extra
        // false to init for the same request.
        if (c.implVariant == 0)
            return new PreparedStatementBase(c, result_set_type, result_set_concurrency, result_set_holdability);
        else
            return new AlternatePreparedStatementBase(c, result_set_type, result_set_concurrency, result_set_holdability);
     }

    public CallableStatementWrapper newCallableStatementWrapper(BaseConnectionWrapper bcw, CallableStatement cs) { return new CallableStatementWrapper(bcw,cs); }

    public BaseConnectionWrapper newConnectionWrapper(BasePooledConnection bpc, ExceptionMessages d) { return new BaseConnectionWrapper(bpc,d); }

    public MetaDataWrapper newMetaDataWrapper(DatabaseMetaData dmd, BaseConnectionWrapper bcw) { return new MetaDataWrapper(dmd,bcw); }

    public BasePooledConnection newPooledConnection(BaseConnection c) { return new BasePooledConnection(c); }

    public PreparedStatementWrapper newPreparedStatementWrapper(BaseConnectionWrapper bcw, PreparedStatement ps) { return new PreparedStatementWrapper(bcw,ps); }
    /**
     * The first overload ties the wrapper to a statement wrapper; the second builds it from the
     * result set and connection wrapper alone.
     */
    public ResultSetWrapper newResultSetWrapper(StatementWrapper sw, ResultSet rs, BaseConnectionWrapper bcw)
            throws SQLException { return new ResultSetWrapper(sw,rs,bcw); }
    public ResultSetWrapper newResultSetWrapper(ResultSet rs, BaseConnectionWrapper bcw)
            throws SQLException { return new ResultSetWrapper(rs,bcw); }

    public StatementWrapper newStatementWrapper(BaseConnectionWrapper bcw, Statement s) { return new StatementWrapper(bcw,s); }

    /**
     * Both message factories hand their arguments straight to the matching ExceptionMessages
     * constructor, one taking a class name and the other an existing BaseMessages with a flag.
     */
    public ExceptionMessages newMessages(String className) throws SQLException { return new ExceptionMessages(className); }
    public ExceptionMessages newMessages(BaseMessages m, boolean b) throws SQLException { return new ExceptionMessages(m,b); }
}
