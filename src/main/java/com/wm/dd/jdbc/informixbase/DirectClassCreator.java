/*
 * Builds each driver object by calling its constructor directly. DriverSupport's static block
 * installs this creator when the Java version is below 1.6 and DDTEK.includeFinalizers equals
 * FALSE, ignoring case. Most methods return a new instance of one fixed class. Three methods
 * instead branch on the connection's protocolVersion: 0 yields BasePreparedStatement,
 * BaseResultSetImpl or BaseStatementWithResults, and any other value yields
 * BaseLegacyPreparedStatement, BaseResultSetV3 or BaseLegacyStatementWithResults. Constructor
 * exceptions pass straight to the caller, so no method here returns null. ReflectiveClassCreator
 * offers the same methods, built by name instead.
 */
package com.wm.dd.jdbc.informixbase;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Class encapsulates all logic of non-reflectively creating instances
 * of classes.
 */
public class DirectClassCreator implements BaseClassCreator
{
    private static String footprint = "$Revision: #2 $";

    /**
     * Returns a bare connection. DriverSupport.createConnection sets its exceptionFactory and
     * protocolHandler afterwards.
     */
    public BaseConnection newConnection()
	{ return new BaseConnection(); }

    /**
     * The descriptor and base connection go straight to the XAConnectionImpl constructor.
     * ReflectiveClassCreator instead creates an empty instance and then calls init(cd, c).
     */
    public com.wm.dd.jdbcx.informixbase.XAConnectionImpl newXAConnection(
	    com.wm.dd.jdbcx.informixbase.ConnectionDescriptor cd, BaseConnection c)
	throws SQLException
    { return new com.wm.dd.jdbcx.informixbase.XAConnectionImpl(cd, c); }

    /**
     * The three result set options are passed through unchanged in type, concurrency, holdability
     * order.
     */
    public BaseStatement newStatement(BaseConnection conn, String sql, int resultSetType,
	    int resultSetConcurrency, int resultSetHoldability)
        throws SQLException
    {
	return new BaseStatement(conn, sql, resultSetType, 
				    resultSetConcurrency, resultSetHoldability);
    }

    public BaseResultSet newResultSet(BaseStatement s, QueryInfo info)
    {
	return new BaseResultSet(s, info);
    }

    public BaseConnectionWrapper2 newConnectionWrapper(Connection c)
	{ return new BaseConnectionWrapper2(c); }

    /**
     * Construction errors surface as SQLException here, whereas the reflective version declares
     * none and catches everything.
     */
    public BaseDatabaseMetaData newMetaData(BaseConnection c,
	MetaDataParams initParams)
	throws SQLException
    {
	return new BaseDatabaseMetaData(c, initParams);
    }

    public BaseClob newClob(LobDescriptor ld)
	{ return new BaseClob(ld); }


    /**
     * Return object implementing {@link PreparedStatement} interface.
     * A {@link BaseLegacyPreparedStatement} is created when the connection's
     * protocol version is not 0, else a {@link BasePreparedStatement}.
     */

    public BasePreparedStatement newPreparedStatement(BaseConnection conn, String sql, 
	    int resultSetType, int resultSetConcurrency, 
	    int resultSetHoldability, boolean useSelectProc, ResultSetDescriptor rsO,
	    String[] columns)
        throws SQLException
    {
	// For example, a connection with protocolVersion 2 gets a BaseLegacyPreparedStatement,
	// returned through the BasePreparedStatement type. Only 0 selects the standard class.
	if (conn.protocolVersion == 0)
	    return new BasePreparedStatement(conn, sql, resultSetType, 
				resultSetConcurrency, resultSetHoldability, 
				useSelectProc, rsO, columns);
	else
	    return new BaseLegacyPreparedStatement(conn, sql, resultSetType, 
				resultSetConcurrency, resultSetHoldability, 
				useSelectProc, rsO, columns);
    }

    public BaseResultSetWrapper newPreparedStatementWrapper(
	BasePreparedStatement s, QueryInfo info)
	{ return new BaseResultSetWrapper(s, info); }

    public BaseResultSetImpl newResultSetImpl
	(BaseStatementWithResults s, ResultSetDescriptor rst, ResultSetOptions rsh)
        throws SQLException
    { 
	// The version is read from the statement's connection rather than from a parameter. A null
	// statement or a null connection therefore throws NullPointerException here.
	if (s.connection.protocolVersion == 0)
	    return new BaseResultSetImpl(s, rst, rsh);
	else
	    return new BaseResultSetV3(s, rst, rsh);
    }

    public BaseValueWrapper newValueWrapper(Object value, ErrorMessages messages)
	{ return new BaseValueWrapper(value, messages); }

    public BaseStatementWithResults newStatementWithResults
	(BaseConnection c, int rsT, int rsC, int rsH)
        throws SQLException
    { 
	// This uses the same protocolVersion test as the two methods above. A connection therefore
	// gets standard or legacy statements, prepared statements and result set implementations
	// together.
	if (c.protocolVersion == 0)
	    return new BaseStatementWithResults(c, rsT, rsC, rsH);
	else
	    return new BaseLegacyStatementWithResults(c, rsT, rsC, rsH);
    }
    
    public com.wm.dd.jdbcx.informixbase.CallableStatementWrapper
    newCallableWrapper
	(com.wm.dd.jdbcx.informixbase.SqlContext ctx,
         CallableStatement cstmt)
    { 
	return new com.wm.dd.jdbcx.informixbase.CallableStatementWrapper(ctx, cstmt); 
    }

    public com.wm.dd.jdbcx.informixbase.SqlContext
    newSqlContext
	(com.wm.dd.jdbcx.informixbase.PooledConnectionImpl pconn, ErrorMessages messages)
    { 
	return new com.wm.dd.jdbcx.informixbase.SqlContext(pconn, messages); 
    }

    public com.wm.dd.jdbcx.informixbase.DatabaseMetaDataWrapper
    newMetaDataWrapper
	(DatabaseMetaData metaData, com.wm.dd.jdbcx.informixbase.SqlContext ctx)
    { 
	return new com.wm.dd.jdbcx.informixbase.DatabaseMetaDataWrapper(metaData, ctx); 
    }

    public com.wm.dd.jdbcx.informixbase.PooledConnectionImpl
    newPooledConnection(BaseConnection conn)
    { 
	return new com.wm.dd.jdbcx.informixbase.PooledConnectionImpl(conn); 
    }

    public com.wm.dd.jdbcx.informixbase.PreparedStatementWrapper
    newPreparedStatementAdapter
	(com.wm.dd.jdbcx.informixbase.SqlContext ctx, PreparedStatement pstmt)

    { 
	return new com.wm.dd.jdbcx.informixbase.PreparedStatementWrapper(ctx, pstmt); 
    }

    public com.wm.dd.jdbcx.informixbase.ResultSetWrapper 
    newResultSetAdapter(com.wm.dd.jdbcx.informixbase.StatementWrapper wrugs, 
	ResultSet rs, com.wm.dd.jdbcx.informixbase.SqlContext ctx)
	throws SQLException
    { 
	return new com.wm.dd.jdbcx.informixbase.ResultSetWrapper(wrugs, rs, ctx); 
    }

    public com.wm.dd.jdbcx.informixbase.ResultSetWrapper newResultSetWrapper
	(ResultSet rs, com.wm.dd.jdbcx.informixbase.SqlContext ctx)
	throws SQLException
    { 
	return new com.wm.dd.jdbcx.informixbase.ResultSetWrapper(rs, ctx); 
    }

    public com.wm.dd.jdbcx.informixbase.StatementWrapper newStatementWrapper
	(com.wm.dd.jdbcx.informixbase.SqlContext ctx, Statement stmt)
    { 
	return new com.wm.dd.jdbcx.informixbase.StatementWrapper(ctx, stmt); 
    }

    /**
     * The driver name goes unchanged to the ErrorMessages constructor, and any SQLException it
     * raises propagates.
     */
    public ErrorMessages newMessages(String driverName)
	throws SQLException
    { 
	return new ErrorMessages(driverName); 
    }

    /**
     * The existing BaseMessages and the boolean flag are handed unchanged to the ErrorMessages
     * constructor.
     */
    public ErrorMessages newMessagesWithFlag(BaseMessages messages, boolean u)
	throws SQLException
    { 
	return new ErrorMessages(messages, u); 
    }

}
