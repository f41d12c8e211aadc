/*
 * Answers JDBC column-metadata queries from the parallel arrays of a ResultSetSource, which the
 * constructor or init must set before any query. Each getter turns the 1-based JDBC column number
 * into an array index by subtracting one, so column 1 reads element 0 of every array. A column's
 * label is its name, and nullability comes from a boolean. The remaining metadata calls throw
 * SQLFeatureNotSupportedException.
 */
package com.wm.jdbc.db2base;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * The description of the columns of a result.
 */
public class ResultSetMetaDataImpl implements ResultSetMetaData
{
    private static String footprint = "$Revision: #1 $";

    /**
     * The getters read these arrays at each call rather than copying them, so a change to the
     * source's arrays shows up in later answers.
     */
    public ResultSetSource source;

    /**
     * Leaves source null, so init must run before any getter or the getter throws
     * NullPointerException.
     */
    public ResultSetMetaDataImpl()
    {
    }

    public ResultSetMetaDataImpl(ResultSetSource source)
    {
        init(source);
    }

    public void init(ResultSetSource source)
    {
        this.source = source;
    }

    /**
     * The count comes from names alone, so every other array of the source must be at least as
     * long for each column number from 1 to the count to work.
     */
    public int getColumnCount() throws SQLException
    {
        return source.names.length;
    }

    /**
     * The index must lie in 1..getColumnCount(); column 3, for example, reads names[2].
     */
    public String getColumnName(int i) throws SQLException
    {
        return source.names[i - 1];
    }

    /**
     * The source keeps no separate label, so the label is the same string as getColumnName.
     */
    public String getColumnLabel(int i) throws SQLException
    {
        return source.names[i - 1];
    }

    public int getColumnType(int i) throws SQLException
    {
        return source.types[i - 1];
    }

    public String getColumnTypeName(int i) throws SQLException
    {
        return source.typeNames[i - 1];
    }

    public int getPrecision(int i) throws SQLException
    {
        return source.precisions[i - 1];
    }

    public int getScale(int i) throws SQLException
    {
        return source.scales[i - 1];
    }

    /**
     * Only columnNullable or columnNoNulls can come out; columnNullableUnknown never does, because
     * the source stores a plain boolean.
     */
    public int isNullable(int i) throws SQLException
    {
        return source.nullables[i - 1] ? columnNullable : columnNoNulls;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return iface.isInstance(this);
    }

    /**
     * Only this object's own types can be unwrapped; any other interface fails with
     * SQLFeatureNotSupportedException instead of returning null.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        if (!iface.isInstance(this))
            throw new SQLFeatureNotSupportedException();
        return iface.cast(this);
    }

    public boolean isAutoIncrement(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean isCaseSensitive(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean isSearchable(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean isCurrency(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean isSigned(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getColumnDisplaySize(int i) throws SQLException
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

    public String getCatalogName(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean isReadOnly(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean isWritable(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean isDefinitelyWritable(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public String getColumnClassName(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }
}
