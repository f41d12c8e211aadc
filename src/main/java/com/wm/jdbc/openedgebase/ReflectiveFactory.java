/*
 * Builds the same driver wrappers as DirectFactory, but loads each concrete class by name with
 * Class.forName and creates it through its no-argument constructor. The matching init method then
 * attaches the wrapped JDBC object and connection handle. A failure at any of these steps makes
 * the method return null instead of throwing. Callers must therefore check for null, even where a
 * method declares SQLException.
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
 ** This creates helpers that use the reflective implementation
 ** of the package com.wm.dd.jdbcx.openedgebase.*.
 ** </pre>
 **/

public class
ReflectiveFactory
    extends ReflectiveClassCreator
{
    private static String	footprint = "$Revision: #1 $";

    /**
     * These names are static and not final, so code in the same package can point the factory at
     * other classes before the next create call. Both result set methods share resultClassName.
     */
    static String		statementClassName = "com.wm.dd.jdbcx.openedgebase.DirectStatement";
    static String		resultClassName = "com.wm.dd.jdbcx.openedgebase.DirectResult";
    static String		metaDataClassName = "com.wm.dd.jdbcx.openedgebase.DirectMetaData";

    /**
     * The same pattern is used in every method below. Any exception while loading, creating or
     * initializing the class yields null.
     */
    @Override
    public com.wm.dd.jdbcx.openedgebase.DatabaseMetaDataWrapper
    createDatabaseMetaDataWrapper(DatabaseMetaData data,
		com.wm.dd.jdbcx.openedgebase.ConnectionHandle	context)
    {
	com.wm.dd.jdbcx.openedgebase.DatabaseMetaDataWrapper result = null;
	try {
	    // Construction and initialization are two separate steps here. A failing init is caught
	    // like a failing load, so a half-initialized instance is never returned.
	    result = (com.wm.dd.jdbcx.openedgebase.DatabaseMetaDataWrapper) Class.forName(metaDataClassName).newInstance();
	    result.init(data, context);
	} catch (Exception ignore) {
	    result = null;
	}
	return result;
    }

    @Override
    public com.wm.dd.jdbcx.openedgebase.ResultSetWrapper
    createResultSetWrapper(com.wm.dd.jdbcx.openedgebase.StatementWrapper drivUtils,
	      ResultSet                    data,
	      com.wm.dd.jdbcx.openedgebase.ConnectionHandle context)
	    throws SQLException
    {
	com.wm.dd.jdbcx.openedgebase.ResultSetWrapper result = null;
	try {
	    result = (com.wm.dd.jdbcx.openedgebase.ResultSetWrapper) Class.forName(resultClassName).newInstance();
	    result.init(drivUtils, data, context);
	} catch (Exception ignore) {
	    result = null;
	}
	return result;
    }

    @Override
    public com.wm.dd.jdbcx.openedgebase.ResultSetWrapper
    createDetachedResultSetWrapper(ResultSet data,
	      com.wm.dd.jdbcx.openedgebase.ConnectionHandle context)
	    throws SQLException
    {
	com.wm.dd.jdbcx.openedgebase.ResultSetWrapper result = null;
	try {
	    result = (com.wm.dd.jdbcx.openedgebase.ResultSetWrapper) Class.forName(resultClassName).newInstance();
	    // The detached form calls initWithoutStatement instead of init, so no statement wrapper is
	    // attached.
	    result.initWithoutStatement(data, context);
	} catch (Exception ignore) {
	    result = null;
	}
	return result;
    }

    @Override
    public com.wm.dd.jdbcx.openedgebase.StatementWrapper
    createStatementWrapper(com.wm.dd.jdbcx.openedgebase.ConnectionHandle context,
		 Statement data)
    {
	com.wm.dd.jdbcx.openedgebase.StatementWrapper result = null;

	try {
	    result = (com.wm.dd.jdbcx.openedgebase.StatementWrapper) Class.forName(statementClassName).newInstance();
	    result.init(context, data);
	} catch (Exception ignore) {
	    result = null;
	}
	return result;
    }
}
