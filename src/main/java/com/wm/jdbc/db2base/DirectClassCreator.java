/*
 * Implements BaseClassCreator by calling each driver class's constructor directly and passing the
 * caller's arguments straight through, so any exception a constructor throws reaches the caller
 * and no method returns null from a failed class load. DriverSupport installs it as the shared
 * classCreator when the Java release is below 1.6 and the DDTEK.includeFinalizers system property
 * equals FALSE in any letter case; LegacyClassCreator extends it. Three factory methods choose
 * between a regular class and an Alt class by reading a connection's statementMode, so that field
 * must hold its final value before statements or prepared helpers are created.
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
 * Creates driver objects by calling their constructors directly.
 */
public class DirectClassCreator implements BaseClassCreator
{
    private static String footprint = "$Revision: #2 $";

    @Override
    public BaseConnection newConnection() {
        // Returns a bare connection; DriverSupport.createConnection sets its impl and driverName
        // right after this call.
        return new BaseConnection();
    }

    /**
     * Creates the XA connection object for the given settings and connection.
     */
    @Override
    public com.wm.dd.jdbcx.db2base.XAConnectionImpl newConnectionDataSource(
        com.wm.dd.jdbcx.db2base.XAConnectionConfig p, BaseConnection u)throws SQLException {
        // The XA connection is built from both the configuration and an existing BaseConnection,
        // and any SQLException from its constructor propagates.
        return new com.wm.dd.jdbcx.db2base.XAConnectionImpl(p, u);
    }

    @Override
    public StatementHelper newStatementHelper(BaseConnection b, String s, int type, int c, int h) throws SQLException {
        return new StatementHelper(b, s, type, c, h);
    }

    @Override
    public ResultSetHelper newResultSetHelper(StatementHelper sh, StatementInfo si) {
        return new ResultSetHelper(sh, si);
    }

    @Override
    public PooledHelper newPooledHelper(Connection conn) {
        return new PooledHelper(conn);
    }

    @Override
    public BaseDatabaseMetaData newMetaData(BaseConnection conn, MetaDataInfo info) throws SQLException {
        return new BaseDatabaseMetaData(conn, info);
    }

    @Override
    public ResultSetMetaDataImpl newResultSetMetaData(ResultSetSource prs) {
        return new ResultSetMetaDataImpl(prs);
    }

    @Override
    public CallableStatementImpl newCallableStatement
        (BaseConnection b, String s, int type, int c, int h,
         boolean escapeProcessing, ParameterInfo csi, String[] p) throws SQLException
    {
    	// A statementMode of exactly 0 selects CallableStatementImpl, and any other value, for
    	// example 1 or -1, selects AltCallableStatementImpl, which is returned through the
    	// CallableStatementImpl type. newStatementImpl makes the same test, and newPreparedHelper
    	// reads the mode through the statement's connection, so objects created under one mode
    	// value all come from the same family.
    	if(b.statementMode == 0)
    		return new CallableStatementImpl(b, s, type, c, h, escapeProcessing, csi, p);
    	else
        	return new AltCallableStatementImpl(b, s, type, c, h, escapeProcessing, csi, p);
    }

    @Override
    public CallableHelper newCallableHelper(CallableStatementImpl cs, StatementInfo si) {
        return new CallableHelper(cs, si);
    }

    @Override
    public PreparedHelper newPreparedHelper
        (StatementImpl ps, ParameterInfo p, StatementData dat) throws SQLException
    {
    	// The mode is read from ps.connection rather than from a connection argument; if ps or
    	// that field is null, the NullPointerException reaches the caller, whereas
    	// ReflectiveClassCreator catches it and returns null.
    	if(ps.connection.statementMode == 0)
            return new PreparedHelper(ps, p, dat);
    	else
    		return new AltPreparedHelper(ps, p, dat);
    }

    @Override
    public LobHelper newLobHelper(Object l, DriverMessages messages)
    {
        return new LobHelper(l, messages);
    }

    @Override
    public StatementImpl newStatementImpl(BaseConnection b,
        int type, int c, int h) throws SQLException

    {
    	// Mode 0 gives StatementImpl and any other value gives AltStatementImpl, both built from
    	// the same four arguments.
    	if(b.statementMode == 0)
            return new StatementImpl(b, type, c, h);
    	else
    		return new AltStatementImpl(b, type, c, h);
    }


    @Override
    public com.wm.dd.jdbcx.db2base.CallableStatementWrapper newCallableWrapper(
        com.wm.dd.jdbcx.db2base.BaseConnectionWrapper cw, CallableStatement cs)
    {
        return new com.wm.dd.jdbcx.db2base.CallableStatementWrapper(cw, cs);
    }

    @Override
    public com.wm.dd.jdbcx.db2base.BaseConnectionWrapper
        newConnectionWrapper(BasePooledConnection p, DriverMessages messages)
    {
        return new com.wm.dd.jdbcx.db2base.BaseConnectionWrapper(p, messages);
    }

    /**
     * Creates a wrapper for DatabaseMetaData.
     */
    @Override
    public com.wm.dd.jdbcx.db2base.DatabaseMetaDataWrapper newMetaDataWrapper(
        DatabaseMetaData metaData, com.wm.dd.jdbcx.db2base.BaseConnectionWrapper cw)
    {
        return new com.wm.dd.jdbcx.db2base.DatabaseMetaDataWrapper(metaData, cw);
    }

    @Override
    public BasePooledConnection newPooledConnection(
        BaseConnection conn) {
        return new BasePooledConnection(conn);
    }

    @Override
    public com.wm.dd.jdbcx.db2base.PreparedStatementWrapper
        newPreparedWrapper(com.wm.dd.jdbcx.db2base.BaseConnectionWrapper cw, PreparedStatement ps)
    {
        return new com.wm.dd.jdbcx.db2base.PreparedStatementWrapper(cw, ps);
    }

    @Override
    public com.wm.dd.jdbcx.db2base.ResultSetWrapper
        newResultSetWrapper(com.wm.dd.jdbcx.db2base.StatementWrapper statementWrapper,
                            ResultSet           result,
                            com.wm.dd.jdbcx.db2base.BaseConnectionWrapper    connection) throws SQLException
    {
        // The three-argument constructor receives the statement wrapper along with the result set
        // and connection wrapper; newResultSetWrapperSimple below uses the two-argument
        // constructor, which takes no statement wrapper.
        return new com.wm.dd.jdbcx.db2base.ResultSetWrapper(statementWrapper, result, connection);
    }

    @Override
    public com.wm.dd.jdbcx.db2base.ResultSetWrapper newResultSetWrapperSimple(
        ResultSet result, com.wm.dd.jdbcx.db2base.BaseConnectionWrapper parentConn) throws SQLException
    {
        return new com.wm.dd.jdbcx.db2base.ResultSetWrapper(result, parentConn);
    }

    @Override
    public com.wm.dd.jdbcx.db2base.StatementWrapper newStatementWrapper(
        com.wm.dd.jdbcx.db2base.BaseConnectionWrapper cw, Statement s)
    {
        return new com.wm.dd.jdbcx.db2base.StatementWrapper(cw, s);
    }

    @Override
    public DriverMessages newMessages(String language)
        throws SQLException
    {
        // Two DriverMessages constructors are used: this one takes a language string, and
        // newMessagesWithFlag builds from existing BaseMessages plus a useExceptions flag;
        // LegacyClassCreator inherits both unchanged.
        return new DriverMessages(language);
    }

    @Override
    public DriverMessages newMessagesWithFlag(BaseMessages messages, boolean useExceptions)
        throws SQLException
    {
        return new DriverMessages(messages, useExceptions);
    }
} // DirectClassCreator
