/*
 * Builds the driver's metadata, result set and statement wrappers by calling the concrete
 * constructors directly, so each method always returns a new, fully built object. The inherited
 * creator type fixes which four factory methods exist. ReflectiveFactory provides the same four
 * methods but loads its classes by name at run time.
 */
package com.wm.jdbc.openedgebase;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 ** <pre>
 ** Factory construction of pieces of the driver.
 **
 ** This creates helpers that use the direct implementation
 ** of the package com.wm.dd.jdbcx.openedgebase.*.
 ** </pre>
 **/

public class
    DirectFactory
    extends DirectClassCreator
{
    private static String	footprint = "$Revision: #1 $";

    @Override
    public com.wm.dd.jdbcx.openedgebase.DatabaseMetaDataWrapper
    createDatabaseMetaDataWrapper(DatabaseMetaData data,
		com.wm.dd.jdbcx.openedgebase.ConnectionHandle	context) {
	return (new com.wm.dd.jdbcx.openedgebase.DirectMetaData(data, context));
    }

    @Override
    public com.wm.dd.jdbcx.openedgebase.ResultSetWrapper
    createResultSetWrapper(com.wm.dd.jdbcx.openedgebase.StatementWrapper drivUtils,
	      ResultSet data,
	      com.wm.dd.jdbcx.openedgebase.ConnectionHandle context)
	    throws SQLException
    {
	return (new com.wm.dd.jdbcx.openedgebase.DirectResult(drivUtils, data, context));
    }

    /**
     * A detached wrapper is built from the result set and connection handle alone, with no owning
     * statement wrapper, through DirectResult's two-argument constructor.
     */
    @Override
    public com.wm.dd.jdbcx.openedgebase.ResultSetWrapper
    createDetachedResultSetWrapper(ResultSet data,
	      com.wm.dd.jdbcx.openedgebase.ConnectionHandle context)
	    throws SQLException
    {
	return (new com.wm.dd.jdbcx.openedgebase.DirectResult(data, context));
    }

    /**
     * The argument order is context first, then statement, matching DirectStatement's constructor
     * rather than the order used by the result set methods.
     */
    @Override
    public com.wm.dd.jdbcx.openedgebase.StatementWrapper
    createStatementWrapper(com.wm.dd.jdbcx.openedgebase.ConnectionHandle context,
		 Statement data)
    {
	return (new com.wm.dd.jdbcx.openedgebase.DirectStatement(context, data));
    }
}
