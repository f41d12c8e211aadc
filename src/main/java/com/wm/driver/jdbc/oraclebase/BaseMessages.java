package com.wm.driver.jdbc.oraclebase;

import java.sql.SQLException;

/**
 * Gives access to the local messages of a driver, an instance of the BaseLocalMessages class it
 * names.
 */
public class BaseMessages {
    private static String footprint = "$Revision: #1 $";

	private final BaseLocalMessages resources;

	public BaseMessages() {
		resources = new BaseLocalMessages();
	}

	public BaseMessages(String localMessagesClass) throws SQLException {
		try {
			resources = (BaseLocalMessages) Class.forName(localMessagesClass).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | ClassCastException e) {
			throw new SQLException(e);
		}
	}

	public BaseLocalMessages getResources() {
		return resources;
	}
}
