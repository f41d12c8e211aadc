/*
 * Builds driver objects by loading a fixed class name with Class.forName, creating an instance
 * through its no-argument constructor and then calling init with the caller's arguments.
 * DriverUtils installs this creator as the shared classCreator on Java 1.6 or later when
 * DDTEK.includeFinalizers is FALSE. Some methods call init after the try block, so an SQLException
 * from init reaches the caller while a failed load gives null; others call init inside it, so any
 * failure gives null. For prepared statements, result sets and statement factories, the
 * connection's implementationVariant picks the standard or the Alternate class.
 */
package com.wm.dd.jdbc.sqlserverbase;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class ReflectiveClassCreator implements BaseClassCreator {
    private static String footprint = "$Revision: #4 $";

    // Class names for java 6 and beyond
    private static String xaConnectionBaseClass = "com.wm.dd.jdbcx.sqlserverbase.PooledStatement";

    /**
     * Match each field to its method by the class string it holds, not by the field name: for
     * example, resultSetClass holds StatementFactory and serves newStatementFactory.
     */
    private static String statementWrapperClass = "com.wm.dd.jdbc.sqlserverbase.DriverStatement";
    private static String statementHelperClass = "com.wm.dd.jdbc.sqlserverbase.StatementHelper";
    private static String connectionHelperClass = "com.wm.dd.jdbc.sqlserverbase.ConnectionHelper";
    private static String connectionClass = "com.wm.dd.jdbc.sqlserverbase.BaseConnection";
    private static String databaseMetaDataClass = "com.wm.dd.jdbc.sqlserverbase.BaseDatabaseMetaData";
    private static String resultHelperClass = "com.wm.dd.jdbc.sqlserverbase.ResultHelper";
    /**
     * Loaded by newPreparedStatement when implementationVariant is 0.
     */
    private static String statementFactoryClass = "com.wm.dd.jdbc.sqlserverbase.DriverPreparedStatement";
    private static String xaConnectionClass = "com.wm.dd.jdbcx.sqlserverbase.XAConnectionImpl";
    /**
     * callableHelperClass serves newPooledPreparedStatement, resultSetHelperClass serves both
     * newPooledResultSet overloads, dbMetaHelperClass serves newPooledDatabaseMetaData,
     * binderClass serves newPooledConnectionHandle and callableBinderClass serves
     * newPooledCallableStatement.
     */
    private static String callableHelperClass = "com.wm.dd.jdbcx.sqlserverbase.PooledPreparedStatement";
    private static String resultSetHelperClass = "com.wm.dd.jdbcx.sqlserverbase.PooledResultSet";
    private static String pooledConnectionClass = "com.wm.dd.jdbcx.sqlserverbase.PooledConnectionImpl";
    private static String dbMetaHelperClass = "com.wm.dd.jdbcx.sqlserverbase.PooledDatabaseMetaData";
    private static String binderClass = "com.wm.dd.jdbcx.sqlserverbase.PooledConnectionHandle";
    private static String callableBinderClass = "com.wm.dd.jdbcx.sqlserverbase.PooledCallableStatement";
    /**
     * resultSetClass serves newStatementFactory and resultSetImplClass serves newResultSet when
     * implementationVariant is 0; statementFactoryImplClass serves newBinder and
     * statementHelperImplClass serves newCallableHelper.
     */
    private static String resultSetClass = "com.wm.dd.jdbc.sqlserverbase.StatementFactory";
    private static String statementFactoryImplClass = "com.wm.dd.jdbc.sqlserverbase.ObjectBinder";
    private static String resultSetImplClass = "com.wm.dd.jdbc.sqlserverbase.DriverResultSet";
    private static String statementHelperImplClass = "com.wm.dd.jdbc.sqlserverbase.CallableHelper";
    private static String errorHandlerClass = "com.wm.dd.jdbc.sqlserverbase.ErrorHandler";

    /**
     * Loaded instead of their standard counterparts when the connection's implementationVariant is
     * anything other than 0.
     */
    private static String statementFactoryAltClass = "com.wm.dd.jdbc.sqlserverbase.AlternateStatementFactory";
    private static String statementAltClass = "com.wm.dd.jdbc.sqlserverbase.AlternatePreparedStatement";
    private static String resultSetAltClass = "com.wm.dd.jdbc.sqlserverbase.AlternateResultSet";

    /**
     * There is no init step. The caller gets a bare BaseConnection, or null if loading or the cast
     * fails, and DriverUtils.createConnection fills in its fields.
     */
    public BaseConnection newConnection() {
        BaseConnection object = null;

        try {
            object = (BaseConnection) Class.forName(connectionClass)
                    .newInstance();
        }
        catch (Exception ex) {
            // Do nothing.
        }

        return object;
    }

    public com.wm.dd.jdbcx.sqlserverbase.XAConnectionImpl newXAConnection(
            com.wm.dd.jdbcx.sqlserverbase.PooledConnectionSource pooledConnection, BaseConnection underlyingConnection)
            throws SQLException {
        com.wm.dd.jdbcx.sqlserverbase.XAConnectionImpl object = null;

        try {
            object = (com.wm.dd.jdbcx.sqlserverbase.XAConnectionImpl) Class.forName(xaConnectionClass).newInstance();
        } catch (Exception ex) {
            // Do nothing.
        }

        // init runs outside the try, so an SQLException from it reaches the caller. The guard
        // skips init when loading failed, and null is then returned.
        if (null != object) {
            object.init(pooledConnection, underlyingConnection);
        }

        return object;
    }

    /**
     * nType, nConcur and nHoldability are passed to init unchanged; this class checks none of
     * them.
     */
    public DriverStatement newStatement(
            BaseConnection con,
            String sql,
            int nType,
            int nConcur,
            int nHoldability) throws SQLException {
        DriverStatement object = null;

        try {
            object = (DriverStatement) Class.forName(statementWrapperClass)
                    .newInstance();
        }
        catch (Exception ex) {
            // Do nothing.
        }

        // As in newXAConnection, a load failure gives null and an init failure propagates.
        if (null != object)
            object.init(con, sql, nType, nConcur, nHoldability);

        return object;
    }

    public StatementHelper newStatementHelper(DriverStatement userStatement,
                                         DriverLogger parentLogger) {
        StatementHelper object = null;

        try {
            object = (StatementHelper) Class.forName(statementHelperClass)
                    .newInstance();
        }
        catch (Exception ex) {
            // Do nothing.
        }

        // init is outside the try here too, so a runtime exception from it propagates to the
        // caller.
        if (null != object)
            object.init(userStatement, parentLogger);

        return object;
    }

    public ConnectionHelper newConnectionHelper(Connection userConnection) {
        ConnectionHelper object = null;

        try {
            object = (ConnectionHelper) Class.forName(connectionHelperClass)
                    .newInstance();
            // Here init runs inside the try. An exception from init is swallowed and null is
            // returned. The same holds for every method below that calls init inside the try.
            object.init(userConnection);
        }
        catch (Exception ex) {
            object = null;
        }

        return object;
    }

    public BaseDatabaseMetaData newDatabaseMetaData(BaseConnection conn, ConnectionProperties props) {
        BaseDatabaseMetaData object = null;

        try {
            object = (BaseDatabaseMetaData) Class.forName(databaseMetaDataClass)
                    .newInstance();
            object.init(conn, props);
        }
        catch (Exception ex) {
            object = null;
        }

        return object;
    }

    public ResultHelper newResultHelper(UserResultSet userRS) {
        ResultHelper object = null;

        try {
            object = (ResultHelper) Class.forName(resultHelperClass)
                    .newInstance();
            object.init(userRS);
        }
        catch (Exception ex) {
            object = null;
        }

        return object;
    }

    public DriverPreparedStatement newPreparedStatement(BaseConnection con,
                                         String sql,
                                         int nType,
                                         int nConcur,
                                         int nHoldability,
                                         boolean bAutoGeneratedKeys,
                                         ColumnEncryptionSetting stmtColEncSetting,
                                         String[] columnNames) throws SQLException {
        DriverPreparedStatement object = null;

        try {
            // A variant of 0 loads DriverPreparedStatement and any other value loads
            // AlternatePreparedStatement. A null con makes the field read throw inside the try, so
            // null is returned.
            if (con.implementationVariant == 0)
                object = (DriverPreparedStatement) Class.forName(statementFactoryClass)
                        .newInstance();
            else
                object = (DriverPreparedStatement) Class.forName(statementAltClass)
                        .newInstance();
        }
        catch (Exception ex) {
            // Do nothing.
        }

        if (null != object) {
            // The call goes through DriverPreparedStatement, so whichever class was loaded
            // receives the same eight arguments.
            object.init(con, sql, nType, nConcur, nHoldability, bAutoGeneratedKeys, stmtColEncSetting, columnNames);
        }
        return object;
    }

    /**
     * Loads the class held by statementHelperImplClass, which is CallableHelper.
     */
    public CallableHelper newCallableHelper(
            DriverPreparedStatement callableStatement,
            DriverLogger parentLogger) {
        CallableHelper object = null;

        try {
            object = (CallableHelper) Class.forName(statementHelperImplClass)
                    .newInstance();
            object.init(callableStatement, parentLogger);
        }
        catch (Exception ex) {
            object = null;
        }

        return object;
    }

    /**
     * stmtColEncSetting and cachedRSMD go to init unchanged, whichever class is loaded.
     */
    public DriverResultSet newResultSet(StatementFactory statementFactory,
                                 ColumnEncryptionSetting stmtColEncSetting,
                                 CachedResultSetMetaData cachedRSMD) throws SQLException {
        DriverResultSet object = null;

        try {
            // The variant is read from the factory's connection; a null factory or connection is
            // caught and gives null.
            if (statementFactory.connection.implementationVariant == 0)
                object = (DriverResultSet) Class.forName(resultSetImplClass)
                        .newInstance();
            else
                object = (DriverResultSet) Class.forName(resultSetAltClass)
                        .newInstance();
        }
        catch (Exception ex) {
            // Do nothing.
        }

        if (null != object)
            object.init(statementFactory, stmtColEncSetting, cachedRSMD);

        return object;
    }

    /**
     * userObject is passed to init as a plain Object, so no type is checked here.
     */
    public ObjectBinder newBinder(java.lang.Object userObject,
                                 ErrorHandler errorHandler) {
        ObjectBinder object = null;

        try {
            object = (ObjectBinder) Class.forName(statementFactoryImplClass)
                    .newInstance();
            object.init(userObject, errorHandler);
        }
        catch (Exception ex) {
            object = null;
        }
        return object;
    }

    public StatementFactory newStatementFactory(BaseConnection con,
                                        int nType,
                                        int nConcur,
                                        int nHoldability) throws SQLException {
        StatementFactory object = null;

        try {
            // Variant 0 loads StatementFactory; any other value loads AlternateStatementFactory.
            if (con.implementationVariant == 0)
                object = (StatementFactory) Class.forName(resultSetClass)
                        .newInstance();
            else
                object = (StatementFactory) Class.forName(statementFactoryAltClass)
                        .newInstance();
        }
        catch (Exception ex) {
            // Do nothing.
        }

        if (null != object)
            object.init(con, nType, nConcur, nHoldability, false);

        return object;
    }

    public com.wm.dd.jdbcx.sqlserverbase.PooledCallableStatement newPooledCallableStatement(
            com.wm.dd.jdbcx.sqlserverbase.PooledConnectionHandle cachedCallableInfo,
            CallableStatement cstmt) {

        com.wm.dd.jdbcx.sqlserverbase.PooledCallableStatement object = null;

        try {
            object = (com.wm.dd.jdbcx.sqlserverbase.PooledCallableStatement) Class.forName(callableBinderClass)
                    .newInstance();

            object.init(cachedCallableInfo, cstmt);
        }
        catch (Exception ex) {
            object = null;
        }

        return object;


    }

    /**
     * The parameter named stmt is a PooledConnectionImpl and is passed straight to init along with
     * the error handler.
     */
    public com.wm.dd.jdbcx.sqlserverbase.PooledConnectionHandle newPooledConnectionHandle(
                                 com.wm.dd.jdbcx.sqlserverbase.PooledConnectionImpl stmt,
                                 ErrorHandler errorHandler) {


        com.wm.dd.jdbcx.sqlserverbase.PooledConnectionHandle object = null;

        try {
            object = (com.wm.dd.jdbcx.sqlserverbase.PooledConnectionHandle) Class.forName(binderClass)
                    .newInstance();

            object.init(stmt,
                    errorHandler);
        }
        catch (Exception ex) {
            object = null;
        }

        return object;
    }

    public com.wm.dd.jdbcx.sqlserverbase.PooledDatabaseMetaData newPooledDatabaseMetaData(DatabaseMetaData jdbcDMD,
                                            com.wm.dd.jdbcx.sqlserverbase.PooledConnectionHandle callableInfo) {
        com.wm.dd.jdbcx.sqlserverbase.PooledDatabaseMetaData object = null;

        try {
            object = (com.wm.dd.jdbcx.sqlserverbase.PooledDatabaseMetaData) Class.forName(dbMetaHelperClass)
                    .newInstance();

            object.init(jdbcDMD, callableInfo);
        }
        catch (Exception ex) {
            object = null;
        }

        return object;
    }

    public com.wm.dd.jdbcx.sqlserverbase.PooledConnectionImpl newPooledConnection(BaseConnection connection) {
        com.wm.dd.jdbcx.sqlserverbase.PooledConnectionImpl object = null;

        try {
            object = (com.wm.dd.jdbcx.sqlserverbase.PooledConnectionImpl) Class.forName(pooledConnectionClass)
                    .newInstance();

            object.init(connection);
        }
        catch (Exception ex) {
            object = null;
        }

        return object;
    }

    public com.wm.dd.jdbcx.sqlserverbase.PooledPreparedStatement newPooledPreparedStatement(
            com.wm.dd.jdbcx.sqlserverbase.PooledConnectionHandle cachedCallableInfo,
            PreparedStatement userPstmt) {
        com.wm.dd.jdbcx.sqlserverbase.PooledPreparedStatement object = null;

        try {
            object = (com.wm.dd.jdbcx.sqlserverbase.PooledPreparedStatement) Class.forName(callableHelperClass)
                    .newInstance();

            object.init(cachedCallableInfo, userPstmt);
        }
        catch (Exception ex) {
            object = null;
        }

        return object;
    }

    /**
     * Both overloads load the same PooledResultSet class and differ only in which init they call;
     * this one also passes the owning pooled statement.
     */
    public com.wm.dd.jdbcx.sqlserverbase.PooledResultSet newPooledResultSet(
                                          com.wm.dd.jdbcx.sqlserverbase.PooledStatement poolPstmt,
                                          ResultSet userRS,
                                          com.wm.dd.jdbcx.sqlserverbase.PooledConnectionHandle cachedCallableInfo
    ) throws SQLException {
        com.wm.dd.jdbcx.sqlserverbase.PooledResultSet object = null;

        try {
            object = (com.wm.dd.jdbcx.sqlserverbase.PooledResultSet) Class.forName(resultSetHelperClass)
                    .newInstance();

            object.init(poolPstmt,
                    userRS,
                    cachedCallableInfo
            );
        }
        catch (Exception ex) {
            object = null;
        }

        return object;
    }

    public com.wm.dd.jdbcx.sqlserverbase.PooledResultSet newPooledResultSet(ResultSet inputRS,
                                          com.wm.dd.jdbcx.sqlserverbase.PooledConnectionHandle cachedCallableInfo

    ) throws SQLException {
        com.wm.dd.jdbcx.sqlserverbase.PooledResultSet object = null;

        try {
            object = (com.wm.dd.jdbcx.sqlserverbase.PooledResultSet) Class.forName(resultSetHelperClass)
                    .newInstance();

            object.init(inputRS,
                    cachedCallableInfo);
        }
        catch (Exception ex) {
            object = null;
        }

        return object;
    }

    /**
     * Loads the class held by xaConnectionBaseClass, which is PooledStatement.
     */
    public com.wm.dd.jdbcx.sqlserverbase.PooledStatement newPooledStatement(
            com.wm.dd.jdbcx.sqlserverbase.PooledConnectionHandle cachedCallableInfo,
            Statement userStmt) {
        com.wm.dd.jdbcx.sqlserverbase.PooledStatement object = null;

        try {
            object = (com.wm.dd.jdbcx.sqlserverbase.PooledStatement) Class.forName(xaConnectionBaseClass)
                    .newInstance();

            object.init(cachedCallableInfo, userStmt);
        }
        catch (Exception ex) {
            object = null;
        }

        return object;
    }

    /**
     * A failed init here throws SQLException rather than returning null, unlike the overload
     * below; a failed load still returns null.
     */
    public ErrorHandler newErrorHandler(String strCharset) throws SQLException {
        ErrorHandler object = null;

        try {
            object = (ErrorHandler) Class.forName(errorHandlerClass)
                    .newInstance();
        }
        catch (Exception ex) {
            // Do nothing.
        }

        if (null != object)
            object.init(strCharset);

        return object;
    }

    public ErrorHandler newErrorHandler(BaseMessages baseMessages,
                                               boolean insideDriver)
    {
        ErrorHandler object = null;

        try {
            object = (ErrorHandler) Class.forName(errorHandlerClass)
                    .newInstance();
            // init runs inside the try, so this overload never throws and reports any failure as
            // null.
            object.init(baseMessages, insideDriver);
        }
        catch (Exception ex) {
            object = null;
        }

        return object;
    }
}
