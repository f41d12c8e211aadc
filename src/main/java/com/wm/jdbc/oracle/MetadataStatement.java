package com.wm.jdbc.oracle;

import com.wm.driver.jdbc.oraclebase.BaseCursor;
import com.wm.driver.jdbc.oraclebase.BaseImplStatement;

import java.sql.SQLException;

/**
 * A query of the data dictionary that a DatabaseMetaData method runs; its rows come through a
 * MetadataResultSet, which shapes them by queryType. It declares no anonymous class, so the class
 * MetadataStatement$1 of its own file keeps its name.
 */
public class MetadataStatement extends BaseImplStatement {

	private static String footprint = "$Revision: #1 $";

	final String sql;
	final Object[] parameters;

	public MetadataStatement(OracleImplConnection connection, int queryType, String sql, Object[] parameters) {
		this.connection = connection;
		this.queryType = queryType;
		this.sql = sql;
		this.parameters = parameters;
	}

	public BaseCursor execute() throws SQLException {
		MetadataResultSet rows = new MetadataResultSet(this);
		((OracleImplConnection) connection).start(rows, sql, parameters, 0);
		return rows;
	}
}
