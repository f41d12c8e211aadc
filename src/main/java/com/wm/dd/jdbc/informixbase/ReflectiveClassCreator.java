/*
 * Builds driver objects reflectively. Each method loads a class named in one of the static string
 * fields with Class.forName, creates it with newInstance, then hands the arguments to an
 * initialize or init method instead of a constructor. Exceptions from loading or instantiating are
 * caught, and the method then returns null. Where initialization follows the try block, only a
 * non-null instance is initialized and its exceptions reach the caller. Where it sits inside the
 * try, its exceptions are dropped and the created instance is still returned. DriverSupport
 * installs this creator on Java 1.6 or later when DDTEK.includeFinalizers equals FALSE, and
 * FinalizingClassCreator extends it.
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
 * <p>Class encapsulates all logic of dynamically creating instances of classes.
 */
public class ReflectiveClassCreator implements BaseClassCreator
{
    private static String footprint = "$Revision: #4 $";

    /**
     * FinalizingClassCreator declares its own field with this name. Because this one is private,
     * the parent's newStatementWrapper keeps using this value.
     */
    private static String statementWrapperClass =
	"com.wm.dd.jdbcx.informixbase.StatementWrapper";
    private static String statementClass = "com.wm.dd.jdbc.informixbase.BaseStatement";
    private static String resultSetClass = "com.wm.dd.jdbc.informixbase.BaseResultSet";
    private static String connectionWrapperClass =
	"com.wm.dd.jdbc.informixbase.BaseConnectionWrapper2";
    private static String connectionClass =
	"com.wm.dd.jdbc.informixbase.BaseConnection";
    private static String metaDataClass =
	"com.wm.dd.jdbc.informixbase.BaseDatabaseMetaData";
    private static String clobClass =
	"com.wm.dd.jdbc.informixbase.BaseClob";
    private static String preparedStatementClass =
	"com.wm.dd.jdbc.informixbase.BasePreparedStatement";
    private static String xaConnectionClass =
	"com.wm.dd.jdbcx.informixbase.XAConnectionImpl";
    private static String preparedStatementWrapperClass =
	"com.wm.dd.jdbcx.informixbase.PreparedStatementWrapper";
    private static String resultSetWrapperClass =
	"com.wm.dd.jdbcx.informixbase.ResultSetWrapper";
    private static String pooledConnectionClass =
	"com.wm.dd.jdbcx.informixbase.PooledConnectionImpl";
    private static String metaDataWrapperClass =
	"com.wm.dd.jdbcx.informixbase.DatabaseMetaDataWrapper";
    private static String sqlContextClass =
	"com.wm.dd.jdbcx.informixbase.SqlContext";
    private static String callableStatementWrapperClass =
	"com.wm.dd.jdbcx.informixbase.CallableStatementWrapper";
    private static String statementWithResultsClass =
	"com.wm.dd.jdbc.informixbase.BaseStatementWithResults";
    private static String valueWrapperClass =
	"com.wm.dd.jdbc.informixbase.BaseValueWrapper";
    private static String resultSetImplClass =
	"com.wm.dd.jdbc.informixbase.BaseResultSetImpl";
    private static String resultSetAdapterClass =
	"com.wm.dd.jdbc.informixbase.BaseResultSetWrapper";
    private static String messagesClass =
	"com.wm.dd.jdbc.informixbase.ErrorMessages";
    /**
     * The three legacy names below replace their standard counterparts whenever the connection's
     * protocolVersion is not 0.
     */
    private static String legacyStatementClass =
	"com.wm.dd.jdbc.informixbase.BaseLegacyStatementWithResults";
    private static String legacyPreparedStatementClass =
	"com.wm.dd.jdbc.informixbase.BaseLegacyPreparedStatement";
    private static String legacyResultSetClass =
	"com.wm.dd.jdbc.informixbase.BaseResultSetV3";

    public BaseConnection newConnection()
    {
	BaseConnection result = null;
	try
	{
	    // There is no initialize step: the connection comes back empty, and
	    // DriverSupport.createConnection fills in exceptionFactory and protocolHandler.
	    result =
		(BaseConnection)Class.forName(connectionClass).newInstance();
	}
	catch(Exception e)
	{
	}
	return result;
    }

    public com.wm.dd.jdbcx.informixbase.XAConnectionImpl newXAConnection
	(com.wm.dd.jdbcx.informixbase.ConnectionDescriptor cd, BaseConnection c)
	throws SQLException
    {
	com.wm.dd.jdbcx.informixbase.XAConnectionImpl result = null;
	try
	{
	    result = (com.wm.dd.jdbcx.informixbase.XAConnectionImpl)
		Class.forName(xaConnectionClass).newInstance();
	}
	catch(Exception e)
	{
	}
	// init runs after the try, so an SQLException from it reaches the caller. A failed load
	// returns null without calling init.
	if(result != null)
	    result.init(cd, c);
	return result;
    }

    public BaseStatement newStatement(
	BaseConnection c, 
	String s, 
	int t, 
	int u, 
	int h
    )
	throws SQLException
    {
	BaseStatement result = null;
	try
	{
	    result = (BaseStatement)
		Class.forName(statementClass).newInstance();
	}
	catch(Exception e)
	{
	}
	// Initialization follows the try, so an SQLException raised by initialize propagates. The
	// statement is only initialized if it was created.
	if(result != null)
	    result.initialize(c, s, t, u, h);
	return result;
    }

    public BaseResultSet newResultSet
	(BaseStatement s, QueryInfo q)
    {
	BaseResultSet result = null;
	try
	{
	    result = (BaseResultSet)
		Class.forName(resultSetClass).newInstance();
	}
	catch(Exception e)
	{
	}
	// The method declares no checked exception. The null guard skips initialize when loading
	// failed.
	if(result != null)
	    result.initialize(s, q);
	return result;
    }

    public BaseConnectionWrapper2 newConnectionWrapper(Connection c)
    {
	BaseConnectionWrapper2 result = null;
	try
	{
	    result = (BaseConnectionWrapper2)
		Class.forName(connectionWrapperClass).newInstance();
	    // initialize runs inside the try, so if it throws, the exception is dropped and the
	    // instance created above is still returned.
	    result.initialize(c);
	}
	catch(Exception e)
	{
	}
	return result;
    }

    /**
     * Unlike DirectClassCreator.newMetaData, this declares no SQLException, because anything
     * thrown by initialize is caught below.
     */
    public BaseDatabaseMetaData newMetaData(BaseConnection c, MetaDataParams p)
    {
	BaseDatabaseMetaData result = null;
	try
	{
	    result =  (BaseDatabaseMetaData)
		Class.forName(metaDataClass).newInstance();
	    result.initialize(c,p);
	}
	catch(Exception e)
	{
	}
	return result;
    }

    public BaseClob newClob(LobDescriptor ld)
    {
	BaseClob result = null;
	try
	{
	    result =  (BaseClob)
		Class.forName(clobClass).newInstance();
	    result.initialize(ld);
	}
	catch(Exception e)
	{
	}
	return result;
    }

    public BasePreparedStatement newPreparedStatement
	(
	    BaseConnection c,
	    String s,
	    int t,
	    int u,
	    int h,
	    boolean useSelect,
	    ResultSetDescriptor rsO,
	    String[] columns
	) 
	throws SQLException
    {
	BasePreparedStatement result = null;
	try
	{
	    // The legacy class is chosen for any nonzero protocolVersion, for example 1 or 3. The
	    // connection is read inside the try, so a null connection is caught and yields null.
	    if (c.protocolVersion == 0)
		result =  (BasePreparedStatement)
		    Class.forName(preparedStatementClass).newInstance();
	    else
		result =  (BasePreparedStatement)
		    Class.forName(legacyPreparedStatementClass).newInstance();
	}
	catch(Exception e)
	{
	}
	// initialize receives the eight arguments in the same order as the DirectClassCreator
	// constructor call.
	if(result != null)
	    result.initialize(c, s, t, u, h, useSelect, rsO, columns);
	return result;
    }

    public BaseResultSetWrapper newPreparedStatementWrapper
	(BasePreparedStatement wrugs, QueryInfo q)
    {
	BaseResultSetWrapper result = null;
	try
	{
	    result =  (BaseResultSetWrapper)
		Class.forName(resultSetAdapterClass).newInstance();
	    // Despite the method name, this builds a BaseResultSetWrapper from resultSetAdapterClass,
	    // initialized inside the try.
	    result.initialize(wrugs, q);
	}
	catch(Exception e)
	{
	}
	return result;
    }

    public BaseResultSetImpl newResultSetImpl
	(
	    BaseStatementWithResults s,
	    ResultSetDescriptor rst,
	    ResultSetOptions rsh
	)
	throws SQLException
    {
	BaseResultSetImpl result = null;
	try
	{
	    // s.connection is dereferenced inside the try. A null statement or connection therefore
	    // raises a NullPointerException that is caught, and the method returns null.
	    if (s.connection.protocolVersion == 0)
		result = (BaseResultSetImpl)
		    Class.forName(resultSetImplClass).newInstance();
	    else
		result = (BaseResultSetImpl)
		    Class.forName(legacyResultSetClass).newInstance();
	}
	catch(Exception e)
	{
	}
	if(result != null)
	    result.initialize(s, rst, rsh);
	return result;
    }

    public BaseValueWrapper newValueWrapper
	(Object value, ErrorMessages messages)
    {
	BaseValueWrapper result = null;
	try
	{
	    result =  (BaseValueWrapper)
		Class.forName(valueWrapperClass).newInstance();
	    result.initialize(value, messages);
	}
	catch(Exception e)
	{
	}
	return result;
    }

    public BaseStatementWithResults newStatementWithResults
	(BaseConnection c,
	int rsT,
	int rsC,
	int rsH)
	throws SQLException
    {
	BaseStatementWithResults result = null;
	try
	{
	    if (c.protocolVersion == 0)
	    {
		result =  (BaseStatementWithResults)
		Class.forName(statementWithResultsClass).newInstance();
	    }
	    else
	    {
		result =  (BaseStatementWithResults)
		Class.forName(legacyStatementClass).newInstance();
	    }
	}
	catch(Exception e)
	{
	}
	// initialize gets a fifth argument, false, that DirectClassCreator's constructor call does not
	// pass.
	if(result != null)
	    result.initialize(c, rsT, rsC, rsH, false);
	return result;
    }

    public com.wm.dd.jdbcx.informixbase.CallableStatementWrapper newCallableWrapper
	(com.wm.dd.jdbcx.informixbase.SqlContext ctx, CallableStatement cstmt)
    {
	com.wm.dd.jdbcx.informixbase.CallableStatementWrapper result = null;
	try
	{
	    result =  (com.wm.dd.jdbcx.informixbase.CallableStatementWrapper)
	    Class.forName(callableStatementWrapperClass).newInstance();
	    // initialize runs inside the try, so both loading failures and initialization failures are
	    // dropped.
	    result.initialize(ctx, cstmt);
	}
	catch(Exception e)
	{
	}
	return result;
    }

    public com.wm.dd.jdbcx.informixbase.SqlContext newSqlContext
	(com.wm.dd.jdbcx.informixbase.PooledConnectionImpl pconn, ErrorMessages messages)
    {
	com.wm.dd.jdbcx.informixbase.SqlContext result = null;
	try
	{
	    result =  (com.wm.dd.jdbcx.informixbase.SqlContext)
	    Class.forName(sqlContextClass).newInstance();
	    // The pooled connection and messages are stored through initialize. Any exception leaves
	    // either null or the created instance.
	    result.initialize(pconn, messages);
	}
	catch(Exception e)
	{
	}
	return result;
    }

    public com.wm.dd.jdbcx.informixbase.DatabaseMetaDataWrapper newMetaDataWrapper
	(DatabaseMetaData metaData, com.wm.dd.jdbcx.informixbase.SqlContext ctx)
    {
	com.wm.dd.jdbcx.informixbase.DatabaseMetaDataWrapper result = null;
	try
	{
	    result =  (com.wm.dd.jdbcx.informixbase.DatabaseMetaDataWrapper)
	    Class.forName(metaDataWrapperClass).newInstance();
	    result.initialize(metaData, ctx);
	}
	catch(Exception e)
	{
	}
	return result;
    }

    public com.wm.dd.jdbcx.informixbase.PooledConnectionImpl newPooledConnection
	(BaseConnection conn)
    {
	com.wm.dd.jdbcx.informixbase.PooledConnectionImpl result = null;
	try
	{
	    result =  (com.wm.dd.jdbcx.informixbase.PooledConnectionImpl)
	    Class.forName(pooledConnectionClass).newInstance();
	    // This class is set up through init rather than initialize, still inside the try.
	    result.init(conn);
	}
	catch(Exception e)
	{
	}
	return result;
    }

    public com.wm.dd.jdbcx.informixbase.PreparedStatementWrapper newPreparedStatementAdapter
	(com.wm.dd.jdbcx.informixbase.SqlContext ctx, PreparedStatement pstmt)
    {
	com.wm.dd.jdbcx.informixbase.PreparedStatementWrapper result = null;
	try
	{
	    result =  (com.wm.dd.jdbcx.informixbase.PreparedStatementWrapper)
	    Class.forName(preparedStatementWrapperClass).newInstance();
	    result.initialize(ctx, pstmt);
	}
	catch(Exception e)
	{
	}
	return result;
    }

    public com.wm.dd.jdbcx.informixbase.ResultSetWrapper newResultSetAdapter
	(com.wm.dd.jdbcx.informixbase.StatementWrapper wrugs, ResultSet rs,
	com.wm.dd.jdbcx.informixbase.SqlContext ctx)
	throws SQLException
    {
	com.wm.dd.jdbcx.informixbase.ResultSetWrapper result = null;
	try
	{
	    // FinalizingClassCreator overrides this method with resultReaderClass and a rethrow of
	    // SQLException.
	    result =  (com.wm.dd.jdbcx.informixbase.ResultSetWrapper)
	    Class.forName(resultSetWrapperClass).newInstance();
	}
	catch(Exception e)
	{
	}
	// Initialization follows the try, so an SQLException from initialize reaches the caller,
	// matching the declared throws clause.
	if(result != null)
	    result.initialize(wrugs, rs, ctx);
	return result;
    }

    public com.wm.dd.jdbcx.informixbase.ResultSetWrapper newResultSetWrapper
	(ResultSet rs, com.wm.dd.jdbcx.informixbase.SqlContext ctx)
	throws SQLException
    {
	com.wm.dd.jdbcx.informixbase.ResultSetWrapper result = null;
	try
	{
	    result =  (com.wm.dd.jdbcx.informixbase.ResultSetWrapper)
		Class.forName(resultSetWrapperClass).newInstance();
	}
	catch(Exception e)
	{
        }
	// Same pattern as newResultSetAdapter, without the statement wrapper argument.
	if(result != null)
	    result.initialize(rs, ctx);
	return result;
    }

    public com.wm.dd.jdbcx.informixbase.StatementWrapper newStatementWrapper
	(com.wm.dd.jdbcx.informixbase.SqlContext ctx, Statement stmt)
    {
	com.wm.dd.jdbcx.informixbase.StatementWrapper result = null;
	try
	{
	    result =  (com.wm.dd.jdbcx.informixbase.StatementWrapper)
	    Class.forName(statementWrapperClass).newInstance();
	    // FinalizingClassCreator overrides this method to load its own statement wrapper class
	    // name instead of the one here.
	    result.initialize(ctx, stmt);
	}
	catch(Exception e)
	{
	}
	return result;
    }

    public ErrorMessages newMessages(String driverName)
	throws SQLException
    {
	ErrorMessages result = null;
	try
	{
	    result =  (ErrorMessages)
		Class.forName(messagesClass).newInstance();
	}
	catch(Exception e)
	{
	}
	// initialize runs outside the try, so an SQLException from it propagates.
	if(result != null)
	    result.initialize(driverName);
	return result;
    }

    public ErrorMessages newMessagesWithFlag
	(BaseMessages messages, boolean u)
    {
	ErrorMessages result = null;
	try
	{
	    result =  (ErrorMessages)
		Class.forName(messagesClass).newInstance();
	    // Unlike newMessages and DirectClassCreator's version, initialize runs inside the try and
	    // the method declares no SQLException, so every failure is dropped.
	    result.initialize(messages, u);
	}
	catch(Exception e)
	{
	}
	return result;
    }
}
