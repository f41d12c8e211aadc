/*
 * Subclass of ReflectiveClassFactory that DriverSupport installs when the Java version is 1.6 or
 * later and finalizers are on. It overrides four creation methods, and its three class-name fields
 * hold the same names the parent uses for those wrappers, so the same classes are loaded. The
 * database metadata and statement wrapper overrides return null on any Exception, as the parent
 * does, while the two result set wrapper overrides let an SQLException from init reach the caller.
 */
package com.wm.driver.jdbc.oraclebase;

import com.wm.dd.jdbcx.oraclebase.BaseConnectionWrapper;
import com.wm.dd.jdbcx.oraclebase.DatabaseMetaDataWrapper;
import com.wm.dd.jdbcx.oraclebase.ResultSetWrapper;
import com.wm.dd.jdbcx.oraclebase.StatementWrapper;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class ReflectiveFinalizerClassFactory extends ReflectiveClassFactory {
    private static String footprint = "$Revision: #1 $";

	/**
	 * Same string as the parent's connectionClassName, which cannot be reused here because the
	 * parent's fields are private.
	 */
	static String statementClassName2 = "com.wm.dd.jdbcx.oraclebase.StatementWrapper";
	static String resultSetClassName2 = "com.wm.dd.jdbcx.oraclebase.ResultSetWrapper";
	static String metaDataClassName = "com.wm.dd.jdbcx.oraclebase.DatabaseMetaDataWrapper";

	@Override
	public DatabaseMetaDataWrapper createDatabaseMetaDataWrapper(DatabaseMetaData s,
												BaseConnectionWrapper conW) {

		DatabaseMetaDataWrapper m = null;
		try {
			m = (DatabaseMetaDataWrapper) Class.forName(metaDataClassName).newInstance();
			m.init(s, conW);
		} catch (Exception e) {
			m = null;
		}
		return m;
	}

	@Override
	public ResultSetWrapper createResultSetWrapper(StatementWrapper stmt,
											ResultSet s,
											BaseConnectionWrapper bcw) throws SQLException {

		ResultSetWrapper resultSet = null;
		try {
			resultSet = (ResultSetWrapper) Class.forName(resultSetClassName2).newInstance();
			// Because init runs inside the try, an init failure other than an SQLException still
			// returns the instance. Only a load failure returns null.
			resultSet.init(stmt, s, bcw);
		} catch (Exception e) {
			if (e instanceof SQLException) throw (SQLException) e;
		}
		return resultSet;
	}

	@Override
	public ResultSetWrapper createStandaloneResultSetWrapper(ResultSet s,
											BaseConnectionWrapper bcw) throws SQLException {

		ResultSetWrapper resultSet = null;
		try {
			resultSet = (ResultSetWrapper) Class.forName(resultSetClassName2).newInstance();
			resultSet.initWithoutStatement(s, bcw);
		} catch (Exception e) {
			// Same handling as createResultSetWrapper, with initWithoutStatement in place of init.
			if (e instanceof SQLException) throw (SQLException) e;
		}
		return resultSet;
	}

	@Override
	public StatementWrapper createStatementWrapper(BaseConnectionWrapper bcw,
												  Statement s) {

		StatementWrapper stmt = null;
		try {
			stmt = (StatementWrapper) Class.forName(statementClassName2).newInstance();
			stmt.init(bcw, s);
		} catch (Exception e) {
			stmt = null;
		}
		return stmt;
	}

}
