/*
 * Answers JDBC column questions for one result set by passing each call, with the column number
 * unchanged, to the CursorVariables given at construction. It keeps no state of its own beyond
 * that reference. The valid range of column numbers, and what happens for a bad one, is therefore
 * whatever CursorVariables does. Only isWrapperFor and unwrap are answered here, and they accept
 * only types this object is itself an instance of.
 */
package com.solsario.sequelink.jdbc;

import com.solsario.sequelink.variables.CursorVariables;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * The columns of a result set, as the server described them (CursorVariables).
 */
public class SequeLinkResultSetMetaData implements ResultSetMetaData
{
	private final CursorVariables cursorVariables;

	/**
	 * Package-private, so instances are made inside the jdbc package. Only the reference is
	 * stored, so each answer reflects what the given CursorVariables holds when asked.
	 */
	SequeLinkResultSetMetaData(CursorVariables cursorVariables)
	{
		this.cursorVariables = cursorVariables;
	}

	public int getColumnCount() throws SQLException
	{
		// Nothing here checks the column arguments of the other methods against this count; that
		// is left to CursorVariables.
		return cursorVariables.getColumnCount();
	}

	public String getCatalogName(int column) throws SQLException
	{
		return cursorVariables.getCatalogName(column);
	}

	public String getColumnClassName(int column) throws SQLException
	{
		return cursorVariables.getColumnClassName(column);
	}

	public int getColumnDisplaySize(int column) throws SQLException
	{
		return cursorVariables.getColumnDisplaySize(column);
	}

	public String getColumnLabel(int column) throws SQLException
	{
		return cursorVariables.getColumnLabel(column);
	}

	public String getColumnName(int column) throws SQLException
	{
		return cursorVariables.getColumnName(column);
	}

	public int getColumnType(int column) throws SQLException
	{
		return cursorVariables.getColumnType(column);
	}

	public String getColumnTypeName(int column) throws SQLException
	{
		return cursorVariables.getColumnTypeName(column);
	}

	public int getPrecision(int column) throws SQLException
	{
		return cursorVariables.getPrecision(column);
	}

	public int getScale(int column) throws SQLException
	{
		return cursorVariables.getScale(column);
	}

	public String getSchemaName(int column) throws SQLException
	{
		return cursorVariables.getSchemaName(column);
	}

	public String getTableName(int column) throws SQLException
	{
		return cursorVariables.getTableName(column);
	}

	public boolean isAutoIncrement(int column) throws SQLException
	{
		return cursorVariables.isAutoIncrement(column);
	}

	public boolean isCaseSensitive(int column) throws SQLException
	{
		return cursorVariables.isCaseSensitive(column);
	}

	public boolean isCurrency(int column) throws SQLException
	{
		return cursorVariables.isCurrency(column);
	}

	public boolean isDefinitelyWritable(int column) throws SQLException
	{
		return cursorVariables.isDefinitelyWritable(column);
	}

	public int isNullable(int column) throws SQLException
	{
		return cursorVariables.isNullable(column);
	}

	public boolean isReadOnly(int column) throws SQLException
	{
		return cursorVariables.isReadOnly(column);
	}

	public boolean isSearchable(int column) throws SQLException
	{
		return cursorVariables.isSearchable(column);
	}

	public boolean isSigned(int column) throws SQLException
	{
		return cursorVariables.isSigned(column);
	}

	public boolean isWritable(int column) throws SQLException
	{
		return cursorVariables.isWritable(column);
	}

	/**
	 * True for this class and any interface or superclass it has, such as ResultSetMetaData or
	 * Object.
	 */
	public boolean isWrapperFor(Class<?> iface)
	{
		return iface.isInstance(this);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		// unwrap(ResultSetMetaData.class) returns this object, while unwrap(String.class) throws a
		// plain SQLException naming java.lang.String.
		if (!isWrapperFor(iface))
			throw new SQLException("Not a wrapper for " + iface.getName());
		return iface.cast(this);
	}
}
