/*
 * Extends ReflectiveClassCreator and overrides four factory methods, so statement and result set
 * wrappers come from the classes named by statementWrapperClass and resultReaderClass. Every other
 * object is created by the inherited reflective methods. DriverSupport installs this creator when
 * the Java version is 1.6 or later and DDTEK.includeFinalizers is not FALSE. Each override loads
 * its class by name, creates it with the no-argument constructor, then calls initialize inside the
 * same try block.
 */
package com.wm.dd.jdbc.informixbase;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * <p>Class encapsulates logic for building instances of classes.
 * <p>This version is used when finalizers are included; it creates other
 * statement, result set and metadata wrapper classes.
 */

public class FinalizingClassCreator extends ReflectiveClassCreator
{
    private static String footprint = "$Revision: #1 $";

    static String statementWrapperClass = "com.wm.dd.jdbcx.informixbase.FinalizableStatementWrapper";
    static String resultReaderClass = "com.wm.dd.jdbcx.informixbase.FinalizableResultSetWrapper";
    /**
     * Names the same class as the parent's metaDataWrapperClass, so this override builds the same
     * type as the inherited method.
     */
    static String metaDataWrapperClass2 = "com.wm.dd.jdbcx.informixbase.DatabaseMetaDataWrapper";

    /**
     * Every exception is caught, so a failed load returns null. A failing initialize still returns
     * the instance already created.
     */
    @Override
    public com.wm.dd.jdbcx.informixbase.DatabaseMetaDataWrapper
    newMetaDataWrapper
	(DatabaseMetaData metaData, com.wm.dd.jdbcx.informixbase.SqlContext ctx)
    {
	com.wm.dd.jdbcx.informixbase.DatabaseMetaDataWrapper result = null;
	try
	{
	    result =  (com.wm.dd.jdbcx.informixbase.DatabaseMetaDataWrapper)
	    Class.forName(metaDataWrapperClass2).newInstance();
	    result.initialize(metaData, ctx);
	}
	catch(Exception e)
	{
	}
	return result;
    }

    @Override
    public com.wm.dd.jdbcx.informixbase.ResultSetWrapper 
    newResultSetAdapter(com.wm.dd.jdbcx.informixbase.StatementWrapper wrugs, 
	ResultSet rs, com.wm.dd.jdbcx.informixbase.SqlContext ctx)
	throws SQLException
    {
	com.wm.dd.jdbcx.informixbase.ResultSetWrapper result = null;
	try
	{
	    result =  (com.wm.dd.jdbcx.informixbase.ResultSetWrapper)
	    Class.forName(resultReaderClass).newInstance();
	    result.initialize(wrugs, rs, ctx);
	}
	catch(Exception e)
	{
	    // Only an SQLException from initialize is passed on. A failed class load or instantiation
	    // leaves result null, and any other exception from initialize returns the instance created
	    // above.
	    if (e instanceof SQLException) throw (SQLException) e;
	}
	return result;
    }

    @Override
    public com.wm.dd.jdbcx.informixbase.ResultSetWrapper
    newResultSetWrapper(ResultSet rs, com.wm.dd.jdbcx.informixbase.SqlContext ctx)
	throws SQLException
    {
	com.wm.dd.jdbcx.informixbase.ResultSetWrapper result = null;
	try
	{
	    result =  (com.wm.dd.jdbcx.informixbase.ResultSetWrapper)
	    Class.forName(resultReaderClass).newInstance();
	    // This follows the same rethrow rule as newResultSetAdapter, but initialize takes only the
	    // result set and context.
	    result.initialize(rs, ctx);
	}
	catch(Exception e)
	{
	    if (e instanceof SQLException) throw (SQLException) e;
	}
	return result;
    }

    @Override
    public com.wm.dd.jdbcx.informixbase.StatementWrapper
    newStatementWrapper
	(com.wm.dd.jdbcx.informixbase.SqlContext ctx, Statement stmt)
    {
	// Unlike the two result set overrides, nothing is rethrown here. A load failure yields null.
	com.wm.dd.jdbcx.informixbase.StatementWrapper result = null;
	try
	{
	    result =  (com.wm.dd.jdbcx.informixbase.StatementWrapper)
	    Class.forName(statementWrapperClass).newInstance();
	    result.initialize(ctx, stmt);
	}
	catch(Exception e)
	{
	}
	return result;
    }
}
