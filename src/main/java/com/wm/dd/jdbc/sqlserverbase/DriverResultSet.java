/*
 * Presents the rows of a RowData cursor through the JDBC ResultSet interface. Every cursor move
 * (next, previous, first, last, absolute, relative) first discards the pending update cache and
 * moves rowData. loadRow then reads every column of the new row into the values array, so getters
 * only index that array and can read columns in any order and more than once. Getters go through
 * value, which checks that the set is open and on a row and records wasNull; label variants
 * resolve the name with findColumn first. Update calls keep typed ConstData values in rowData's
 * cache until updateRow or insertRow sends them.
 */
package com.wm.dd.jdbc.sqlserverbase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

/**
 * The ResultSet handed to the user. It walks the rows of its RowData, reading every column of a
 * row when it moves to it, so that columns can be read in any order and more than once.
 */
public class DriverResultSet implements ResultSet
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Owning statement. Its connection supplies the ErrorHandler that every getter passes on, even
     * on success, and is handed to the stream getters and to ConstData. It must therefore be set
     * by the constructor or init before any getter runs.
     */
    public StatementFactory statement;
    public ColumnEncryptionSetting encryption;
    /**
     * Column descriptions. columns.length sizes each loaded row, find maps a label to a 1-based
     * index, and column is called with each index before it is used.
     */
    public CachedResultSetMetaData metaData;
    /**
     * Cursor and update cache over the underlying rows. Neither constructor nor init assigns it,
     * so whoever builds this object must set it before the first move or close.
     */
    public RowData rowData;
    /**
     * Values of the current row, with index 0 holding column 1. It is null before the first
     * successful move, after beforeFirst or afterLast, and after a move that finds no row; value
     * throws while it is null.
     */
    BaseData[] values;
    /**
     * Nullness of the value last read through value. It is replaced on every read, so it must be
     * checked right after the getter it belongs to.
     */
    boolean wasNull;
    /**
     * Set by close and never cleared; checkOpen turns it into error 6009.
     */
    boolean closed;
    /**
     * True between moveToInsertRow and moveToCurrentRow. insertRow requires it, while updateRow
     * and deleteRow refuse to run while it is set.
     */
    boolean onInsertRow;

    public DriverResultSet()
    {
    }

    public DriverResultSet(StatementFactory statement, ColumnEncryptionSetting encryption, CachedResultSetMetaData metaData)
    {
        // Same as calling init after the no-argument constructor.
        init(statement, encryption, metaData);
    }

    /**
     * Stores only the three references, so a default-constructed instance can be set up later;
     * rowData, values and the flags keep whatever they already hold.
     */
    public void init(StatementFactory statement, ColumnEncryptionSetting encryption, CachedResultSetMetaData metaData)
    {
        this.statement = statement;
        this.encryption = encryption;
        this.metaData = metaData;
    }

    /**
     * Looked up on each call through statement.connection, so every exception is built with that
     * connection's messages.
     */
    ErrorHandler errors()
    {
        return statement.connection.getErrorHandler();
    }

    /**
     * Guard at the head of every cursor move, position query, update and value read. Once close
     * has run these throw error 6009, while isClosed, wasNull, getMetaData and getStatement still
     * answer.
     */
    void checkOpen() throws SQLException
    {
        if (closed)
            throw errors().createException(6009);
    }

    /**
     * Reads the columns of the row just moved to; long binary columns are read whole (19), long
     * character columns too (20).
     */
    boolean loadRow(boolean onRow) throws SQLException
    {
        // Cleared first so that a move that finds no row (onRow false) leaves no stale row
        // readable. The move's result is returned unchanged, so callers can return loadRow's value
        // directly.
        values = null;
        if (onRow)
        {
            // A fresh array for each row. Each element comes from rowData.getColumn, called with
            // the 1-based column number.
            BaseData[] row = new BaseData[metaData.columns.length];
            for (int i = 0; i < row.length; i++)
            {
                int type = metaData.columns[i].getJdbcType();
                // Only the three binary JDBC types select mode 19, and every other type, numbers
                // and dates included, selects 20. Example: columns VARBINARY, INTEGER, NVARCHAR
                // are read with 19, 20 and 20.
                boolean binary = type == Types.BINARY || type == Types.VARBINARY || type == Types.LONGVARBINARY;
                row[i] = rowData.getColumn(i + 1, binary ? 19 : 20);
            }
            // Assigned only after every column has been read, so an exception from getColumn
            // leaves values null rather than half filled.
            values = row;
        }
        return onRow;
    }

    BaseData value(int column) throws SQLException
    {
        // Common path of every typed getter. It checks that the set is open and that a row is
        // loaded, throwing error 6042 with SQLSTATE 24000 if not. It then passes the 1-based index
        // to metaData.column before indexing values; for example, getInt(2) reads values[1].
        checkOpen();
        if (values == null)
            throw errors().createExceptionWithState(6042, "24000");
        metaData.column(column);
        BaseData value = values[column - 1];
        // Every read, getObject included, overwrites wasNull.
        wasNull = value.isNull();
        return value;
    }

    public boolean next() throws SQLException
    {
        checkOpen();
        // The cache is cleared before the move, so values set with update methods but not sent by
        // updateRow or insertRow are dropped whenever the cursor moves. Every move method follows
        // this same order.
        rowData.clearCache();
        return loadRow(rowData.moveNext());
    }

    public void close() throws SQLException
    {
        // A second call does nothing, so rowData.close runs once. values is dropped together with
        // setting the flag.
        if (!closed)
        {
            closed = true;
            values = null;
            rowData.close();
        }
    }

    public boolean isClosed()
    {
        return closed;
    }

    public boolean wasNull()
    {
        return wasNull;
    }

    /**
     * Neither this nor getStatement checks closed, so both still answer after close.
     */
    public ResultSetMetaData getMetaData()
    {
        return metaData;
    }

    public Statement getStatement()
    {
        return statement;
    }

    public int findColumn(String label) throws SQLException
    {
        // metaData.find returns 0 for an unknown label. That becomes error 6204 with the label as
        // its message argument. No open check runs here, so an unknown label on a closed set
        // reports 6204, not 6009.
        int column = metaData.find(label);
        if (column == 0)
            throw errors().createException(6204, new String[] { label });
        return column;
    }

    public int getType() throws SQLException
    {
        return rowData.getResultSetType();
    }

    public int getConcurrency() throws SQLException
    {
        return rowData.getConcurrency();
    }

    /**
     * Each typed getter hands the row's BaseData this connection's ErrorHandler, so conversion
     * failures come out as that handler's SQLExceptions.
     */
    public String getString(int column) throws SQLException
    {
        return value(column).getString(-1, errors());
    }

    public boolean getBoolean(int column) throws SQLException
    {
        return value(column).getBoolean(errors());
    }

    public byte getByte(int column) throws SQLException
    {
        return value(column).getByte(errors());
    }

    public short getShort(int column) throws SQLException
    {
        return value(column).getShort(errors());
    }

    public int getInt(int column) throws SQLException
    {
        return value(column).getInt(errors());
    }

    public long getLong(int column) throws SQLException
    {
        return value(column).getLong(errors());
    }

    public float getFloat(int column) throws SQLException
    {
        return value(column).getFloat(errors());
    }

    public double getDouble(int column) throws SQLException
    {
        return value(column).getDouble(errors());
    }

    public BigDecimal getBigDecimal(int column) throws SQLException
    {
        return value(column).getBigDecimal(errors());
    }

    public BigDecimal getBigDecimal(int column, int scale) throws SQLException
    {
        BigDecimal d = getBigDecimal(column);
        // Rounds half up to the requested scale, and null stays null. Example: 2.345 with scale 2
        // gives 2.35, and 2.3 with scale 3 gives 2.300.
        return d == null ? null : d.setScale(scale, java.math.RoundingMode.HALF_UP);
    }

    public byte[] getBytes(int column) throws SQLException
    {
        return value(column).getBytes(-1, null, errors());
    }

    public Date getDate(int column) throws SQLException
    {
        // Each date and time getter names its target JDBC type. The Calendar variants pass the
        // calendar through to the value unchanged.
        return value(column).getDate(Types.DATE, errors());
    }

    public Date getDate(int column, Calendar calendar) throws SQLException
    {
        return value(column).getDate(Types.DATE, calendar, errors());
    }

    public Time getTime(int column) throws SQLException
    {
        return value(column).getTime(Types.TIME, errors());
    }

    public Time getTime(int column, Calendar calendar) throws SQLException
    {
        return value(column).getTime(Types.TIME, calendar, errors());
    }

    public Timestamp getTimestamp(int column) throws SQLException
    {
        return value(column).getTimestamp(Types.TIMESTAMP, errors());
    }

    public Timestamp getTimestamp(int column, Calendar calendar) throws SQLException
    {
        return value(column).getTimestamp(Types.TIMESTAMP, calendar, errors());
    }

    public Object getObject(int column) throws SQLException
    {
        BaseData value = value(column);
        // For a SQL NULL this returns null without calling the value's getObject.
        return value.isNull() ? null : value.getObject();
    }

    public Object getObject(int column, Map<String, Class<?>> map) throws SQLException
    {
        // Only a null or empty type map is accepted. Any entry in the map throws
        // SQLFeatureNotSupportedException, and the object is returned as getObject builds it.
        if (map != null && !map.isEmpty())
            throw new SQLFeatureNotSupportedException();
        return getObject(column);
    }

    public <T> T getObject(int column, Class<T> type) throws SQLException
    {
        Object o = getObject(column);
        // No conversion takes place. A null result passes through, because casting null gives
        // null. An object of another class throws error 6024, so a value built as an Integer fails
        // when Long.class is asked for.
        if (o == null || type.isInstance(o))
            return type.cast(o);
        throw errors().createException(6024);
    }

    public Reader getCharacterStream(int column) throws SQLException
    {
        // Stream getters also receive the connection, which the value can use while producing the
        // stream.
        return value(column).getCharacterStream(-1, statement.connection, errors());
    }

    public InputStream getBinaryStream(int column) throws SQLException
    {
        return value(column).getBinaryStream(-1, statement.connection, errors());
    }

    public String getString(String label) throws SQLException
    {
        // Each label overload resolves the name with findColumn and then delegates to the index
        // overload. An unknown label therefore fails before any open or on-row check.
        return getString(findColumn(label));
    }

    public boolean getBoolean(String label) throws SQLException
    {
        return getBoolean(findColumn(label));
    }

    public byte getByte(String label) throws SQLException
    {
        return getByte(findColumn(label));
    }

    public short getShort(String label) throws SQLException
    {
        return getShort(findColumn(label));
    }

    public int getInt(String label) throws SQLException
    {
        return getInt(findColumn(label));
    }

    public long getLong(String label) throws SQLException
    {
        return getLong(findColumn(label));
    }

    public float getFloat(String label) throws SQLException
    {
        return getFloat(findColumn(label));
    }

    public double getDouble(String label) throws SQLException
    {
        return getDouble(findColumn(label));
    }

    public BigDecimal getBigDecimal(String label) throws SQLException
    {
        return getBigDecimal(findColumn(label));
    }

    public BigDecimal getBigDecimal(String label, int scale) throws SQLException
    {
        return getBigDecimal(findColumn(label), scale);
    }

    public byte[] getBytes(String label) throws SQLException
    {
        return getBytes(findColumn(label));
    }

    public Date getDate(String label) throws SQLException
    {
        return getDate(findColumn(label));
    }

    public Date getDate(String label, Calendar calendar) throws SQLException
    {
        return getDate(findColumn(label), calendar);
    }

    public Time getTime(String label) throws SQLException
    {
        return getTime(findColumn(label));
    }

    public Time getTime(String label, Calendar calendar) throws SQLException
    {
        return getTime(findColumn(label), calendar);
    }

    public Timestamp getTimestamp(String label) throws SQLException
    {
        return getTimestamp(findColumn(label));
    }

    public Timestamp getTimestamp(String label, Calendar calendar) throws SQLException
    {
        return getTimestamp(findColumn(label), calendar);
    }

    public Object getObject(String label) throws SQLException
    {
        return getObject(findColumn(label));
    }

    public Object getObject(String label, Map<String, Class<?>> map) throws SQLException
    {
        return getObject(findColumn(label), map);
    }

    public <T> T getObject(String label, Class<T> type) throws SQLException
    {
        return getObject(findColumn(label), type);
    }

    public Reader getCharacterStream(String label) throws SQLException
    {
        return getCharacterStream(findColumn(label));
    }

    public InputStream getBinaryStream(String label) throws SQLException
    {
        return getBinaryStream(findColumn(label));
    }

    public boolean previous() throws SQLException
    {
        checkOpen();
        rowData.clearCache();
        // Same order as next. Whether a backward move is allowed is left to rowData.
        return loadRow(rowData.movePrevious());
    }

    public boolean first() throws SQLException
    {
        checkOpen();
        rowData.clearCache();
        return loadRow(rowData.moveFirst());
    }

    public boolean last() throws SQLException
    {
        checkOpen();
        rowData.clearCache();
        return loadRow(rowData.moveLast());
    }

    public boolean absolute(int rows) throws SQLException
    {
        checkOpen();
        rowData.clearCache();
        // rows is passed unchanged, so its sign and range are interpreted by rowData. A false
        // result leaves values null.
        return loadRow(rowData.moveAbsolute(rows));
    }

    public boolean relative(int rows) throws SQLException
    {
        checkOpen();
        rowData.clearCache();
        return loadRow(rowData.moveRelative(rows));
    }

    public void beforeFirst() throws SQLException
    {
        checkOpen();
        rowData.clearCache();
        // These two moves return no flag, so values is cleared directly rather than through
        // loadRow. Getters then throw until the cursor is moved onto a row.
        rowData.moveBeforeFirst();
        values = null;
    }

    public void afterLast() throws SQLException
    {
        checkOpen();
        rowData.clearCache();
        rowData.moveAfterLast();
        values = null;
    }

    public boolean isFirst() throws SQLException
    {
        checkOpen();
        // Position queries ask rowData directly and touch neither values nor the update cache.
        return rowData.isFirst();
    }

    public boolean isLast() throws SQLException
    {
        checkOpen();
        return rowData.isLast();
    }

    public boolean isBeforeFirst() throws SQLException
    {
        checkOpen();
        return rowData.isBeforeFirst();
    }

    public boolean isAfterLast() throws SQLException
    {
        checkOpen();
        return rowData.isAfterLast();
    }

    public int getRow() throws SQLException
    {
        checkOpen();
        // The row number comes from rowData as it stands; no row needs to be loaded for this call.
        return rowData.getRow();
    }

    public void refreshRow() throws SQLException
    {
        checkOpen();
        // The pending cache is dropped before rowData rereads the row.
        rowData.clearCache();
        rowData.refreshRow();
        // Reloads only if a row was loaded before. When values was null, loadRow(false) keeps it
        // null and rowData's reread row is not copied in.
        loadRow(values != null);
    }

    public boolean rowDeleted() throws SQLException
    {
        checkOpen();
        return rowData.rowDeleted();
    }

    /**
     * Sends the values set with the update methods as an update of the current row, then reads
     * the row again.
     */
    public void updateRow() throws SQLException
    {
        checkOpen();
        // Requires a loaded row that is not the insert row; otherwise error 6042 with SQLSTATE
        // 24000.
        if (onInsertRow || values == null)
            throw errors().createExceptionWithState(6042, "24000");
        rowData.sendCacheRead();
        // refreshRow clears the cache and reloads values, so getters return the row as rowData
        // holds it after the send.
        refreshRow();
    }

    public void deleteRow() throws SQLException
    {
        checkOpen();
        // Same precondition as updateRow.
        if (onInsertRow || values == null)
            throw errors().createExceptionWithState(6042, "24000");
        rowData.sendCacheClose();
        // The cache is emptied but values is kept, so getters keep returning the deleted row's old
        // values until the next move.
        rowData.clearCache();
    }

    public void insertRow() throws SQLException
    {
        checkOpen();
        // Valid only on the insert row. The cache holds the new row's values and is emptied after
        // the send, while onInsertRow stays set so another row can be built and inserted.
        if (!onInsertRow)
            throw errors().createExceptionWithState(6042, "24000");
        rowData.sendCacheUpdate();
        rowData.clearCache();
    }

    public void moveToInsertRow() throws SQLException
    {
        checkOpen();
        // Rejected with error 6209 unless rowData reports CONCUR_UPDATABLE.
        if (rowData.getConcurrency() != CONCUR_UPDATABLE)
            throw errors().createException(6209);
        // Values set for the current row are dropped so they do not carry into the new row. values
        // is left alone, so getters on the insert row still read the current row.
        rowData.clearCache();
        onInsertRow = true;
    }

    public void moveToCurrentRow() throws SQLException
    {
        checkOpen();
        // Values set for the insert row are dropped. There is no concurrency check, so any open
        // set accepts this call.
        rowData.clearCache();
        onInsertRow = false;
    }

    public void cancelRowUpdates() throws SQLException
    {
        checkOpen();
        // Only the cache is cleared. values still holds the row as it was read, so nothing needs
        // to be reloaded.
        rowData.clearCache();
    }

    /**
     * Keeps the new value of column until the row is updated or inserted.
     */
    void update(int column, int jdbcType, Object value) throws SQLException
    {
        // Checks the open flag and CONCUR_UPDATABLE (error 6209), then passes the 1-based index to
        // metaData.column. values is never read, so this works on the insert row and on no row at
        // all.
        checkOpen();
        if (rowData.getConcurrency() != CONCUR_UPDATABLE)
            throw errors().createException(6209);
        metaData.column(column);
        // The value is wrapped in a ConstData of the caller's JDBC type, bound to the connection.
        // rowData.cacheValue keeps it under the 1-based column until it is sent or the cache is
        // cleared.
        BaseData data = new ConstData(statement.connection, jdbcType);
        data.setValue(jdbcType, value);
        rowData.cacheValue(column, data);
    }

    public void updateNull(int column) throws SQLException
    {
        // A null is stored as an NVARCHAR-typed value whatever the column's own type.
        update(column, Types.NVARCHAR, null);
    }

    public void updateNull(String label) throws SQLException
    {
        updateNull(findColumn(label));
    }

    public void updateBoolean(int column, boolean value) throws SQLException
    {
        // Primitive arguments are boxed here, and the update method stores them as objects.
        update(column, Types.BIT, value);
    }

    public void updateBoolean(String label, boolean value) throws SQLException
    {
        updateBoolean(findColumn(label), value);
    }

    public void updateInt(int column, int value) throws SQLException
    {
        update(column, Types.INTEGER, value);
    }

    public void updateInt(String label, int value) throws SQLException
    {
        updateInt(findColumn(label), value);
    }

    public void updateLong(int column, long value) throws SQLException
    {
        update(column, Types.BIGINT, value);
    }

    public void updateLong(String label, long value) throws SQLException
    {
        updateLong(findColumn(label), value);
    }

    public void updateDouble(int column, double value) throws SQLException
    {
        update(column, Types.DOUBLE, value);
    }

    public void updateDouble(String label, double value) throws SQLException
    {
        updateDouble(findColumn(label), value);
    }

    public void updateBigDecimal(int column, BigDecimal value) throws SQLException
    {
        update(column, Types.DECIMAL, value);
    }

    public void updateBigDecimal(String label, BigDecimal value) throws SQLException
    {
        updateBigDecimal(findColumn(label), value);
    }

    public void updateString(int column, String value) throws SQLException
    {
        // Strings are typed NVARCHAR whatever the column's own type.
        update(column, Types.NVARCHAR, value);
    }

    public void updateString(String label, String value) throws SQLException
    {
        updateString(findColumn(label), value);
    }

    public void updateBytes(int column, byte[] value) throws SQLException
    {
        // Byte arrays are typed VARBINARY.
        update(column, Types.VARBINARY, value);
    }

    public void updateBytes(String label, byte[] value) throws SQLException
    {
        updateBytes(findColumn(label), value);
    }

    public void updateDate(int column, Date value) throws SQLException
    {
        // The date and time updaters pass their JDBC type with the value unchanged, without a
        // Calendar.
        update(column, Types.DATE, value);
    }

    public void updateDate(String label, Date value) throws SQLException
    {
        updateDate(findColumn(label), value);
    }

    public void updateTime(int column, Time value) throws SQLException
    {
        update(column, Types.TIME, value);
    }

    public void updateTime(String label, Time value) throws SQLException
    {
        updateTime(findColumn(label), value);
    }

    public void updateTimestamp(int column, Timestamp value) throws SQLException
    {
        update(column, Types.TIMESTAMP, value);
    }

    public void updateTimestamp(String label, Timestamp value) throws SQLException
    {
        updateTimestamp(findColumn(label), value);
    }

    public boolean isWrapperFor(Class<?> iface)
    {
        // Only this object itself is offered, so unwrap succeeds exactly when isWrapperFor is true
        // and no inner object is exposed.
        return iface.isInstance(this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        if (!iface.isInstance(this))
            throw new SQLFeatureNotSupportedException();
        return iface.cast(this);
    }

    /**
     * Each method from here to the end of the class throws SQLFeatureNotSupportedException at
     * once, without checking whether the set is closed.
     */
    public void clearWarnings() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public Array getArray(String s) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public Array getArray(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public InputStream getAsciiStream(String s) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public InputStream getAsciiStream(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public Blob getBlob(String s) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public Blob getBlob(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public Clob getClob(String s) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public Clob getClob(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public String getCursorName() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getFetchDirection() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getFetchSize() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getHoldability() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public Reader getNCharacterStream(String s) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public Reader getNCharacterStream(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public NClob getNClob(String s) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public NClob getNClob(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public String getNString(String s) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public String getNString(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public Ref getRef(String s) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public Ref getRef(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public RowId getRowId(String s) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public RowId getRowId(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public SQLXML getSQLXML(String s) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public SQLXML getSQLXML(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public URL getURL(String s) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public URL getURL(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public InputStream getUnicodeStream(String s) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public InputStream getUnicodeStream(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public SQLWarning getWarnings() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean rowInserted() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean rowUpdated() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setFetchDirection(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setFetchSize(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateArray(String s, Array array) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateArray(int i, Array array) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateAsciiStream(String s, InputStream inputStream) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateAsciiStream(String s, InputStream inputStream, int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateAsciiStream(String s, InputStream inputStream, long l) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateAsciiStream(int i, InputStream inputStream) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateAsciiStream(int i, InputStream inputStream, int i2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateAsciiStream(int i, InputStream inputStream, long l) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateBinaryStream(String s, InputStream inputStream) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateBinaryStream(String s, InputStream inputStream, int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateBinaryStream(String s, InputStream inputStream, long l) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateBinaryStream(int i, InputStream inputStream) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateBinaryStream(int i, InputStream inputStream, int i2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateBinaryStream(int i, InputStream inputStream, long l) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateBlob(String s, Blob blob) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateBlob(String s, InputStream inputStream) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateBlob(String s, InputStream inputStream, long l) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateBlob(int i, Blob blob) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateBlob(int i, InputStream inputStream) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateBlob(int i, InputStream inputStream, long l) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateByte(String s, byte by) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateByte(int i, byte by) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateCharacterStream(String s, Reader reader) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateCharacterStream(String s, Reader reader, int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateCharacterStream(String s, Reader reader, long l) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateCharacterStream(int i, Reader reader) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateCharacterStream(int i, Reader reader, int i2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateCharacterStream(int i, Reader reader, long l) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateClob(String s, Clob clob) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateClob(String s, Reader reader) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateClob(String s, Reader reader, long l) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateClob(int i, Clob clob) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateClob(int i, Reader reader) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateClob(int i, Reader reader, long l) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateFloat(String s, float f) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateFloat(int i, float f) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateNCharacterStream(String s, Reader reader) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateNCharacterStream(String s, Reader reader, long l) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateNCharacterStream(int i, Reader reader) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateNCharacterStream(int i, Reader reader, long l) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateNClob(String s, NClob nClob) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateNClob(String s, Reader reader) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateNClob(String s, Reader reader, long l) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateNClob(int i, NClob nClob) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateNClob(int i, Reader reader) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateNClob(int i, Reader reader, long l) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateNString(String s, String s2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateNString(int i, String s) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateObject(String s, Object o) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateObject(String s, Object o, int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateObject(int i, Object o) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateObject(int i, Object o, int i2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateRef(String s, Ref ref) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateRef(int i, Ref ref) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateRowId(String s, RowId rowId) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateRowId(int i, RowId rowId) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateSQLXML(String s, SQLXML sQLXML) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateSQLXML(int i, SQLXML sQLXML) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateShort(String s, short sh) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateShort(int i, short sh) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

}
