/*
 * Adds no behaviour to ResultSetWrapper and has no empty constructor. Its two constructors map
 * onto the parent's with-statement and without-statement paths.
 */
package com.wm.dd.jdbcx.oraclebase;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The result set wrapper of LegacyClassFactory.
 */
public class LegacyResultSetWrapper extends ResultSetWrapper {
    private static String footprint = "$Revision: #1 $";

	public LegacyResultSetWrapper(StatementWrapper statement, ResultSet resultSet, BaseConnectionWrapper connection) throws SQLException {
		super(statement, resultSet, connection);
	}

	public LegacyResultSetWrapper(ResultSet resultSet, BaseConnectionWrapper connection) throws SQLException {
		super(resultSet, connection);
	}
}
