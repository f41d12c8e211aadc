/*
 * Answers JDBC column questions for a result set by reading the column descriptors its BaseCursor
 * holds. Columns are numbered from 1, as JDBC requires, so column n is element n-1 of
 * getColumnDefs. Count, name, label, type, type name, precision, scale and nullability are
 * answered; the other per-column questions throw SQLFeatureNotSupportedException. Each call reads
 * the cursor's descriptors afresh rather than keeping a copy.
 */
package com.wm.driver.jdbc.oraclebase;

import com.wm.jdbc.oracle.ColumnDefinition;

import java.sql.JDBCType;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * The columns of a result set, as its cursor's server described them.
 */
public class ResultSetMetaDataImpl implements ResultSetMetaData {
    private static String footprint = "$Revision: #1 $";

	/**
	 * The cursor whose column descriptors every answer reads; set once in the constructor and
	 * never replaced.
	 */
	private final BaseCursor cursor;

	public ResultSetMetaDataImpl(BaseCursor cursor) {
		this.cursor = cursor;
	}

	public int getColumnCount() {
		return cursor.getColumnDefs().length;
	}

	public String getColumnName(int column) {
		return cursor.getColumnName(column);
	}

	public String getColumnLabel(int column) {
		// Label and name both come from cursor.getColumnName, so the label returned here is always
		// the same as the name.
		return cursor.getColumnName(column);
	}

	public int getColumnType(int column) {
		// Column is 1-based; 0 or a number past getColumnCount throws
		// ArrayIndexOutOfBoundsException rather than SQLException.
		return cursor.getColumnDefs()[column - 1].getSqlType();
	}

	public String getColumnTypeName(int column) {
		DataDescriptor definition = cursor.getColumnDefs()[column - 1];
		// A ColumnDefinition carries the server's own type name; any other descriptor falls back
		// to the standard JDBCType name of its SQL type code, e.g. code 12 gives VARCHAR, and
		// JDBCType.valueOf throws IllegalArgumentException for a code it does not know.
		if (definition instanceof ColumnDefinition)
			return ((ColumnDefinition) definition).getTypeName();
		return JDBCType.valueOf(getColumnType(column)).getName();
	}

	public int getPrecision(int column) {
		return cursor.getColumnDefs()[column - 1].getPrecision();
	}

	public int getScale(int column) {
		return cursor.getColumnDefs()[column - 1].getScale();
	}

	public boolean isWrapperFor(Class<?> iface) {
		// True for any class or interface this object is an instance of, such as
		// ResultSetMetaData; unwrap applies the same test and throws
		// SQLFeatureNotSupportedException when it fails.
		return iface.isInstance(this);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (!iface.isInstance(this))
			throw new SQLFeatureNotSupportedException();
		return iface.cast(this);
	}

	public String getCatalogName(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public String getColumnClassName(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int getColumnDisplaySize(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public String getSchemaName(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public String getTableName(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean isAutoIncrement(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean isCaseSensitive(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean isCurrency(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean isDefinitelyWritable(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int isNullable(int column) {
		DataDescriptor definition = cursor.getColumnDefs()[column - 1];
		// Only a ColumnDefinition records nullability: its nullable flag maps to columnNullable or
		// columnNoNulls, and any other descriptor yields columnNullableUnknown.
		if (definition instanceof ColumnDefinition)
			return ((ColumnDefinition) definition).nullable ? columnNullable : columnNoNulls;
		return columnNullableUnknown;
	}

	public boolean isReadOnly(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean isSearchable(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean isSigned(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean isWritable(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}
}
