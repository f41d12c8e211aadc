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
    /**
     * Helper classes are loaded by these names at run time. Each needs a public no-argument
     * constructor and must implement the type it is cast to.
     */
    private static String	footprint = "$Revision: #1 $";

    static String		statementClassName = "com.wm.dd.jdbcx.openedgebase.ddw";
    static String		resultClassName = "com.wm.dd.jdbcx.openedgebase.ddr";
    static String		metaDataClassName = "com.wm.dd.jdbcx.openedgebase.ddi";

    /**
     * The same pattern is used in every method below. Any exception while loading or creating the
     * class yields null. If initialize throws, the instance is returned as created, without being
     * initialized.
     */
    @Override
    public com.wm.dd.jdbcx.openedgebase.MetaDataHelper
    newMetaData(DatabaseMetaData data,
		com.wm.dd.jdbcx.openedgebase.ConnectionContext	context)
    {
	com.wm.dd.jdbcx.openedgebase.MetaDataHelper result = null;
	try {
	    result = (com.wm.dd.jdbcx.openedgebase.MetaDataHelper) Class.forName(metaDataClassName).newInstance();
	    result.initialize(data, context);
	} catch (Exception ignore) {
	}
	return result;
    }

    @Override
    public com.wm.dd.jdbcx.openedgebase.ResultHelper
    newResult(com.wm.jdbc.openedgebase.DriverUtils drivUtils,
	      ResultSet                    data,
	      com.wm.dd.jdbcx.openedgebase.ConnectionContext context)
	    throws SQLException
    {
	com.wm.dd.jdbcx.openedgebase.ResultHelper result = null;
	try {
	    // The resolved class is not kept, so each call looks it up again by name.
	    result = (com.wm.dd.jdbcx.openedgebase.ResultHelper) Class.forName(resultClassName).newInstance();
	    result.initialize(drivUtils, data, context);
	} catch (Exception ignore) {
	}
	return result;
    }

    @Override
    public com.wm.dd.jdbcx.openedgebase.ResultHelper
    newResult(ResultSet data,
	      com.wm.dd.jdbcx.openedgebase.ConnectionContext context)
	    throws SQLException
    {
	com.wm.dd.jdbcx.openedgebase.ResultHelper result = null;
	try {
	    result = (com.wm.dd.jdbcx.openedgebase.ResultHelper) Class.forName(resultClassName).newInstance();
	    result.initialize(data, context);
	} catch (Exception ignore) {
	}
	return result;
    }

    @Override
    public com.wm.jdbc.openedgebase.DriverUtils
    newStatement(com.wm.dd.jdbcx.openedgebase.ConnectionContext context,
		 Statement data)
    {
	com.wm.jdbc.openedgebase.DriverUtils result = null;

	try {
	    result = (com.wm.jdbc.openedgebase.DriverUtils) Class.forName(statementClassName).newInstance();
	    result.initialize(context, data);
	} catch (Exception ignore) {
	}
	return result;
    }
}
