/*
 * Presents an ObjectValue as a java.sql.Struct, reading its type name and attributes from that
 * value on each call.
 */
package com.wm.driver.jdbc.oraclebase;

import java.sql.SQLException;
import java.sql.Struct;
import java.util.Map;

/**
 * An object value handed to the user.
 */
public class ObjectAccessor implements Struct {
    private static String footprint = "$Revision: #1 $";

	private final BaseConnection connection;
	private final ObjectValue value;

	public ObjectAccessor(BaseConnection connection, ObjectValue value) {
		this.connection = connection;
		this.value = value;
	}

	public String getSQLTypeName() {
		return value.typeName;
	}

	public Object[] getAttributes() throws SQLException {
		Object[] attributes = new Object[value.values.length];
		for (int i = 0; i < attributes.length; i++)
			attributes[i] = value.values[i] == null ? null : value.values[i].getObject(-1, 0, 0, connection, connection.getErrorMessages());
		return attributes;
	}

	/**
	 * The type map is not consulted, so this gives the same result as getAttributes().
	 */
	public Object[] getAttributes(Map<String, Class<?>> map) throws SQLException {
		return getAttributes();
	}
}
