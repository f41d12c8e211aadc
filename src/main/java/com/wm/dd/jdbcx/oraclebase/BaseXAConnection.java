package com.wm.dd.jdbcx.oraclebase;

import com.wm.driver.jdbc.oraclebase.BaseConnection;
import java.sql.SQLException;

/**
 * An XA connection over one physical connection.
 */
public class BaseXAConnection {
    private static String footprint = "$Revision: #1 $";

	public XADataSourceImpl dataSource;
	public BaseConnection physicalConnection;

	public BaseXAConnection() {
	}

	public BaseXAConnection(XADataSourceImpl dataSource, BaseConnection physicalConnection) throws SQLException {
		init(dataSource, physicalConnection);
	}

	public void init(XADataSourceImpl dataSource, BaseConnection physicalConnection) throws SQLException {
		this.dataSource = dataSource;
		this.physicalConnection = physicalConnection;
	}
}
