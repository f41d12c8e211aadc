/*
 * Exposes an ObjectValue's element values through java.sql.Array. getArray builds an Object[] by
 * asking each element value for its object form, using the connection's error messages. Type maps
 * are accepted and ignored, and every result-set view throws SQLFeatureNotSupportedException.
 */
package com.wm.driver.jdbc.oraclebase;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.Map;

/**
 * A collection value handed to the user.
 */
public class ArrayResult implements Array {
    private static String footprint = "$Revision: #1 $";

	private final BaseConnection connection;
	private final ObjectValue array;

	public ArrayResult(BaseConnection connection, ObjectValue array) {
		this.connection = connection;
		this.array = array;
	}

	public String getBaseTypeName() {
		return array.typeName;
	}

	public int getBaseType() {
		// Reported as OTHER whatever the elements hold.
		return Types.OTHER;
	}

	public Object getArray() throws SQLException {
		return getArray(1, array.values.length);
	}

	public Object getArray(Map<String, Class<?>> map) throws SQLException {
		return getArray();
	}

	public Object getArray(long index, int count) throws SQLException {
		Object[] elements = new Object[count];
		for (int i = 0; i < count; i++) {
			// index is 1-based: index 2 with count 3 reads values[1] through values[3], and a
			// range past the end throws ArrayIndexOutOfBoundsException.
			Value v = array.values[(int) index - 1 + i];
			// An empty slot becomes a null element; limit -1 asks each value for its whole
			// content.
			elements[i] = v == null ? null : v.getObject(-1, 0, 0, connection, connection.getErrorMessages());
		}
		return elements;
	}

	public Object getArray(long index, int count, Map<String, Class<?>> map) throws SQLException {
		return getArray(index, count);
	}

	public ResultSet getResultSet() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public ResultSet getResultSet(Map<String, Class<?>> map) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public ResultSet getResultSet(long index, int count) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public ResultSet getResultSet(long index, int count, Map<String, Class<?>> map) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Holds no resources of its own, so nothing is released.
	 */
	public void free() {
	}
}
