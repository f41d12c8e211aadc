/*
 * Implements BaseClassCreator by loading each driver class from its fully qualified name, creating
 * it through the no-argument constructor, and then calling an init method with the factory
 * arguments. Any Exception raised while loading, casting or instantiating is swallowed and the
 * method returns null, so callers must handle a null result. Where init runs after the try and a
 * null check, its exceptions reach the caller; where init runs inside the try, they are swallowed
 * as well. DriverSupport installs this class when the Java release is 1.6 or later and
 * DDTEK.includeFinalizers is FALSE, and FinalizerClassCreator extends it.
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
 * Creates driver objects by loading their classes by name.
 */
public class ReflectiveClassCreator implements BaseClassCreator
{

    private static String footprint = "$Revision: #4 $";

    /**
     * These names are private static and are not reassigned anywhere in this class; the
     * this-qualified reads compile to static field access, and because FinalizerClassCreator
     * cannot see these fields, it declares its own.
     */
    private static String statementWrapperClass     = "com.wm.dd.jdbcx.db2base.StatementWrapper";
    private static String statementHelperClass      = "com.wm.jdbc.db2base.StatementHelper";
    private static String resultSetHelperClass      = "com.wm.jdbc.db2base.ResultSetHelper";
    private static String pooledHelperClass         = "com.wm.jdbc.db2base.PooledHelper";
    private static String connectionClass           = "com.wm.jdbc.db2base.BaseConnection";
    private static String metaDataClass             = "com.wm.jdbc.db2base.BaseDatabaseMetaData";
    private static String resultSetMetaDataClass    = "com.wm.jdbc.db2base.ResultSetMetaDataImpl";
    private static String callableStatementClass    = "com.wm.jdbc.db2base.CallableStatementImpl";
    private static String xaConnectionClass         = "com.wm.dd.jdbcx.db2base.XAConnectionImpl";
    private static String preparedWrapperClass      = "com.wm.dd.jdbcx.db2base.PreparedStatementWrapper";
    private static String resultSetWrapperClass     = "com.wm.dd.jdbcx.db2base.ResultSetWrapper";
    private static String pooledConnectionClass     = "com.wm.dd.jdbcx.db2base.BasePooledConnection";
    private static String metaDataWrapperClass     = "com.wm.dd.jdbcx.db2base.DatabaseMetaDataWrapper";
    private static String connectionWrapperClass     = "com.wm.dd.jdbcx.db2base.BaseConnectionWrapper";
    private static String callableWrapperClass     = "com.wm.dd.jdbcx.db2base.CallableStatementWrapper";
    private static String statementImplClass        = "com.wm.jdbc.db2base.StatementImpl";
    private static String lobHelperClass                 = "com.wm.jdbc.db2base.LobHelper";
    private static String preparedHelperClass                 = "com.wm.jdbc.db2base.PreparedHelper";
    private static String callableHelperClass                 = "com.wm.jdbc.db2base.CallableHelper";
    private static String messagesClass                 = "com.wm.jdbc.db2base.DriverMessages";


    /**
     * The Alt names are used instead of the regular ones whenever a connection's statementMode is
     * not 0; see newStatementImpl, newCallableStatement and newPreparedHelper.
     */
    private static String statementImplOtherClass        = "com.wm.jdbc.db2base.AltStatementImpl";
    private static String callableStatementOtherClass    = "com.wm.jdbc.db2base.AltCallableStatementImpl";
    private static String preparedHelperOtherClass                 = "com.wm.jdbc.db2base.AltPreparedHelper";
    @Override
    public BaseConnection newConnection()
    {
        // No init is called here, so the connection comes back unconfigured;
        // DriverSupport.createConnection sets impl and driverName on the result, and if loading
        // fails, the null returned here is what it receives.
        BaseConnection bc = null;
        try
        {
            Class cls = Class.forName(this.connectionClass);
            bc = (BaseConnection)cls.newInstance();
        }
        catch (Exception e) { }
        return bc;
    }

    /**
     * Creates the XA connection object for the given settings and connection.
     */
    @Override
    public com.wm.dd.jdbcx.db2base.XAConnectionImpl newConnectionDataSource(
        com.wm.dd.jdbcx.db2base.XAConnectionConfig p, BaseConnection u) throws SQLException {
        com.wm.dd.jdbcx.db2base.XAConnectionImpl dsu = null;
        try
        {
            Class cls = Class.forName(this.xaConnectionClass);
            dsu = (com.wm.dd.jdbcx.db2base.XAConnectionImpl)cls.newInstance();
        }
        catch (Exception e) { }
        // init runs outside the try, so any exception from it, such as an SQLException, reaches
        // the caller instead of becoming a null result.
        if (dsu != null)
            dsu.init(p, u);
        return dsu;
    }

    @Override
    public StatementHelper newStatementHelper(BaseConnection b, String s, int type, int c, int h ) throws SQLException {
        StatementHelper sh = null;
        try
        {
            Class cls = Class.forName(this.statementHelperClass);
            sh = (StatementHelper)cls.newInstance();
        }
        catch (Exception e) { }
        // Uses the same split as newConnectionDataSource: a load failure gives null, while an init
        // failure propagates. The five arguments go to init in the order they were received.
        if (sh != null)
            sh.init(b, s, type, c, h);
        return sh;
    }

    @Override
    public ResultSetHelper newResultSetHelper(StatementHelper sh, StatementInfo si) {
        ResultSetHelper rsh = null;
        try
        {
            Class cls = Class.forName(this.resultSetHelperClass);
            rsh = (ResultSetHelper)cls.newInstance();
        }
        catch (Exception e) { }
        // The method declares no checked exception, so only unchecked exceptions from init can
        // reach the caller.
        if (rsh != null)
            rsh.init(sh, si);
        return rsh;
    }

    @Override
    public PooledHelper newPooledHelper(Connection conn) {
        PooledHelper ph = null;
        try
        {
            Class cls = Class.forName(this.pooledHelperClass);
            ph = (PooledHelper)cls.newInstance();
            // init runs inside the try, so a failure in init is caught along with load failures
            // and nothing is thrown to the caller.
            ph.init(conn);
        }
        catch (Exception e) { }
        return ph;
    }

    @Override
    public BaseDatabaseMetaData newMetaData(BaseConnection conn, MetaDataInfo info) {
        BaseDatabaseMetaData bmd = null;
        try
        {
            Class cls = Class.forName(this.metaDataClass);
            bmd = (BaseDatabaseMetaData)cls.newInstance();
            // Unlike DirectClassCreator.newMetaData, which declares SQLException, this override
            // declares none; init runs inside the try, so its exceptions are caught here.
            bmd.init(conn, info);
        }
        catch (Exception e) { }
        return bmd;
    }

    @Override
    public ResultSetMetaDataImpl newResultSetMetaData(ResultSetSource prs) {
        ResultSetMetaDataImpl rsm = null;
        try
        {
            Class cls = Class.forName(this.resultSetMetaDataClass);
            rsm = (ResultSetMetaDataImpl)cls.newInstance();
            // The metadata implementation is initialised with the ResultSetSource passed in,
            // inside the try like the two methods above.
            rsm.init(prs);
        }
        catch (Exception e) { }
        return rsm;
    }

    @Override
    public CallableStatementImpl newCallableStatement
        (BaseConnection b, String s, int type, int c, int h,
        boolean escapeProcessing, ParameterInfo csi, String[] p) throws SQLException
    {
        CallableStatementImpl cs = null;
        try
        {
            Class cls;
            // A null b makes this read throw NullPointerException inside the try, and the catch
            // turns that into a null result. With a non-null b, mode 0 loads CallableStatementImpl
            // and any other value, for example 2, loads AltCallableStatementImpl.
            if(b.statementMode == 0)
            	cls = Class.forName(this.callableStatementClass);
            else
            	cls = Class.forName(this.callableStatementOtherClass);
            
            cs = (CallableStatementImpl)cls.newInstance();
        }
        catch (Exception e) { }
        if (cs != null)
        {
            // init receives all eight arguments once the instance exists, including
            // escapeProcessing, the ParameterInfo and the String array, and its exceptions
            // propagate to the caller.
            cs.init(b, s, type, c, h, escapeProcessing, csi, p);
        }
        return cs;
    }

    @Override
    public CallableHelper newCallableHelper(CallableStatementImpl cs, StatementInfo si) {
        CallableHelper ch = null;
        try
        {
            Class cls = Class.forName(this.callableHelperClass);
            ch = (CallableHelper)cls.newInstance();
            ch.init(cs, si);
        }
        catch (Exception e) { }
        return ch;
    }

    @Override
    public PreparedHelper newPreparedHelper
        (StatementImpl ps, ParameterInfo p, StatementData dat) throws SQLException
    {
        PreparedHelper ph = null;
        try
        {
        	Class cls;
            // The mode is read from the statement's connection field; a null ps or a null
            // ps.connection raises NullPointerException inside the try and yields null, where
            // DirectClassCreator would let it propagate.
            if(ps.connection.statementMode == 0)
            	cls = Class.forName(this.preparedHelperClass);
            else
            	cls = Class.forName(this.preparedHelperOtherClass);

            ph = (PreparedHelper)cls.newInstance();
        }
        catch (Exception e) { }
        if (ph != null)
            ph.init(ps, p, dat);
        return ph;
    }



    @Override
    public LobHelper newLobHelper(Object l, DriverMessages messages)
    {
        LobHelper lh = null;
        try
        {
            // LobHelper takes an untyped Object plus the messages; as with the other inits placed
            // inside the try, errors from init are not reported to the caller.
            Class lobHelperCls = Class.forName
                (this.lobHelperClass);
            lh = (LobHelper) lobHelperCls.newInstance();
            lh.init(l, messages);
        }
        catch (Exception e) { }
        return lh;
    }

    @Override
    public StatementImpl newStatementImpl(BaseConnection b,
        int type, int c, int h) throws SQLException {
        StatementImpl si = null;
        try
        {
        	Class cls;
            // Mode 0 loads StatementImpl and any other mode loads AltStatementImpl; a null b ends
            // in a null result, as in newCallableStatement.
            if(b.statementMode == 0)
            	cls = Class.forName(this.statementImplClass);
            else
            	cls = Class.forName(this.statementImplOtherClass);

            si = (StatementImpl)cls.newInstance();
        }
        catch (Exception e) { }
        if (si != null)
            si.init(b, type, c, h, false);
        return si;
    }


    @Override
    public com.wm.dd.jdbcx.db2base.CallableStatementWrapper newCallableWrapper(
        com.wm.dd.jdbcx.db2base.BaseConnectionWrapper cw, CallableStatement cs)
    {
        com.wm.dd.jdbcx.db2base.CallableStatementWrapper cw1 = null;
        try
        {
            Class cls = Class.forName(this.callableWrapperClass);
            cw1 = (com.wm.dd.jdbcx.db2base.CallableStatementWrapper)cls.newInstance();
            cw1.init(cw, cs);
        }
        catch (Exception e) { }
        return cw1;
    }

    @Override
    public com.wm.dd.jdbcx.db2base.BaseConnectionWrapper
        newConnectionWrapper(BasePooledConnection p, DriverMessages messages)
    {
        com.wm.dd.jdbcx.db2base.BaseConnectionWrapper cod = null;
        try
        {
            Class cls = Class.forName(this.connectionWrapperClass);
            cod = (com.wm.dd.jdbcx.db2base.BaseConnectionWrapper)
                cls.newInstance();
            // init receives the pooled connection and the messages after construction, and every
            // Exception from loading or init is caught here.
            cod.init(p, messages);
        }
        catch (Exception e) { }
        return cod;
    }

    /**
     * Creates a wrapper for DatabaseMetaData.
     */
    @Override
    public com.wm.dd.jdbcx.db2base.DatabaseMetaDataWrapper newMetaDataWrapper(
        DatabaseMetaData dmd, com.wm.dd.jdbcx.db2base.BaseConnectionWrapper cw1)
    {
        com.wm.dd.jdbcx.db2base.DatabaseMetaDataWrapper dmd1 = null;
        try
        {
            Class cls = Class.forName(this.metaDataWrapperClass);
            dmd1 = (com.wm.dd.jdbcx.db2base.DatabaseMetaDataWrapper)
                cls.newInstance();
            dmd1.init(dmd, cw1);
        }
        catch (Exception e) { }
        return dmd1;
    }

    @Override
    public BasePooledConnection newPooledConnection(BaseConnection conn) {
        BasePooledConnection bp = null;
        try
        {
            Class cls = Class.forName(this.pooledConnectionClass);
            bp = (BasePooledConnection)cls.newInstance();
            // The pooled connection is initialised with the BaseConnection passed in; any
            // Exception from loading or init is caught.
            bp.init(conn);
        }
        catch (Exception e) { }
        return bp;
    }

    @Override
    public com.wm.dd.jdbcx.db2base.PreparedStatementWrapper
        newPreparedWrapper(com.wm.dd.jdbcx.db2base.BaseConnectionWrapper cw, PreparedStatement ps)
    {
        com.wm.dd.jdbcx.db2base.PreparedStatementWrapper pw = null;
        try
        {
            Class cls = Class.forName(this.preparedWrapperClass);
            pw = (com.wm.dd.jdbcx.db2base.PreparedStatementWrapper)cls.newInstance();
            pw.init(cw, ps);
        }
        catch (Exception e) { }
        return pw;
    }

    @Override
    public com.wm.dd.jdbcx.db2base.ResultSetWrapper
        newResultSetWrapper(com.wm.dd.jdbcx.db2base.StatementWrapper statement,
                            ResultSet           result,
                            com.wm.dd.jdbcx.db2base.BaseConnectionWrapper    connection) throws SQLException
    {
        com.wm.dd.jdbcx.db2base.ResultSetWrapper rsw = null;
        try
        {
            Class cls = Class.forName(this.resultSetWrapperClass);
            rsw = (com.wm.dd.jdbcx.db2base.ResultSetWrapper)cls.newInstance();
        }
        catch (Exception e) { }
        // Result set wrappers are initialised outside the try, so an SQLException from init
        // propagates; FinalizerClassCreator gets the same effect by catching and rethrowing it.
        if (rsw != null)
            rsw.init(statement, result, connection);
        return rsw;
    }

    @Override
    public com.wm.dd.jdbcx.db2base.ResultSetWrapper newResultSetWrapperSimple(
        ResultSet result, com.wm.dd.jdbcx.db2base.BaseConnectionWrapper parentConn) throws SQLException
    {
        com.wm.dd.jdbcx.db2base.ResultSetWrapper rs = null;
        try
        {
            Class cls = Class.forName(this.resultSetWrapperClass);
            rs = (com.wm.dd.jdbcx.db2base.ResultSetWrapper)cls.newInstance();
        }
        catch (Exception e) { }
        // The two-argument init takes no statement wrapper, and as above, its exceptions
        // propagate.
        if (rs != null)
            rs.init(result, parentConn);
        return rs;
    }

    /**
     * Creates a wrapper for Statement.
     */
    @Override
    public com.wm.dd.jdbcx.db2base.StatementWrapper newStatementWrapper(
        com.wm.dd.jdbcx.db2base.BaseConnectionWrapper cw1, Statement s)
    {
        com.wm.dd.jdbcx.db2base.StatementWrapper s1 = null;
        try
        {
            Class cls = Class.forName(this.statementWrapperClass);
            s1 = (com.wm.dd.jdbcx.db2base.StatementWrapper)
                cls.newInstance();
            // Loads the plain StatementWrapper; FinalizerClassCreator overrides this method to
            // load FinalizableStatementWrapper instead.
            s1.init(cw1, s);
        }
        catch (Exception e) { }
        return s1;
    }

    /**
     * Creates a messages instance for the given language.
     */
    @Override
    public DriverMessages newMessages(String language) throws SQLException
    {
        DriverMessages msg = null;
        try
        {
            Class msgcls = Class.forName(this.messagesClass);
            msg = (DriverMessages) msgcls.newInstance();
        }
        catch (Exception e) { }
        // The language init runs outside the try, so an SQLException from it reaches the caller,
        // while a class that fails to load gives null.
        if (msg != null)
            msg.init(language);
        return msg;
    }

    /**
     * Creates a messages instance from existing messages.
     */
    @Override
    public DriverMessages newMessagesWithFlag(BaseMessages messages, boolean useExceptions)
    {
        DriverMessages msg = null;
        try
        {
            Class msgcls = Class.forName(this.messagesClass);
            msg = (DriverMessages) msgcls.newInstance();
            // Here init runs inside the try and the method declares no checked exception, unlike
            // newMessages above.
            msg.init(messages, useExceptions);
        }
        catch (Exception e) { }
        return msg;
    }
} // ReflectiveClassCreator
