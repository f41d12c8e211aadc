/*
 * Answers ResultSetMetaData from an array of column values: each column's string value serves as
 * its name, and getJdbcType gives its type. Indexes are 1-based as in JDBC and are checked by
 * column, which raises error 6204 for anything out of range. find gives the reverse lookup from a
 * name. Only the count, name, label, type and type name are answered; the other questions throw
 * SQLFeatureNotSupportedException.
 */
package com.wm.dd.jdbc.sqlserverbase;

import java.sql.JDBCType;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * The metadata of a result set: the names and types of its columns, as the server described them.
 */
public class CachedResultSetMetaData implements ResultSetMetaData
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Kept as given, not copied; position i holds column i + 1.
     */
    final BaseDataValue[] columns;
    final ErrorHandler errorHandler;

    public CachedResultSetMetaData(BaseDataValue[] columns, ErrorHandler errorHandler)
    {
        this.columns = columns;
        this.errorHandler = errorHandler;
    }

    BaseDataValue column(int column) throws SQLException
    {
        // Column 0 or columns.length + 1 fail here with error 6204 instead of an
        // ArrayIndexOutOfBoundsException.
        if (column < 1 || column > columns.length)
            throw errorHandler.createException(6204, new String[] { Integer.toString(column) });
        return columns[column - 1];
    }

    /**
     * The index of the column named label, ignoring case, or 0.
     */
    int find(String label)
    {
        // A linear scan that returns the first match, so with duplicate names the lower index
        // wins; a null label matches nothing and gives 0.
        for (int i = 0; i < columns.length; i++)
        {
            if (columns[i].getStringValue().equalsIgnoreCase(label))
                return i + 1;
        }
        return 0;
    }

    public int getColumnCount()
    {
        return columns.length;
    }

    public String getColumnName(int column) throws SQLException
    {
        return column(column).getStringValue();
    }

    public String getColumnLabel(int column) throws SQLException
    {
        // Label and name are the same here, both taken from the column's string value.
        return getColumnName(column);
    }

    public int getColumnType(int column) throws SQLException
    {
        return column(column).getJdbcType();
    }

    public String getColumnTypeName(int column) throws SQLException
    {
        // JDBCType.valueOf throws IllegalArgumentException for a type code it does not know,
        // rather than SQLException.
        return JDBCType.valueOf(getColumnType(column)).getName();
    }

    public boolean isWrapperFor(Class<?> iface)
    {
        return iface.isInstance(this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        // Unwrapping succeeds only for a class or interface this object already is; anything else
        // is reported as unsupported.
        if (!iface.isInstance(this))
            throw new SQLFeatureNotSupportedException();
        return iface.cast(this);
    }

    public String getCatalogName(int i) throws SQLException
    {
        // This method and all those below it report the feature as unsupported for any index,
        // without first checking it.
        throw new SQLFeatureNotSupportedException();
    }

    public String getColumnClassName(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getColumnDisplaySize(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getPrecision(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getScale(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public String getSchemaName(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public String getTableName(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean isAutoIncrement(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean isCaseSensitive(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean isCurrency(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean isDefinitelyWritable(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int isNullable(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean isReadOnly(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean isSearchable(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean isSigned(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean isWritable(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

}
