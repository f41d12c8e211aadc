/*
 * Serves a statement's result rows to the caller one at a time, forward only and read only. next
 * walks the rows already held in the shared StatementInfo. When they run out and the server has
 * not marked the end, next asks the impl connection to fetch the next batch into the same info.
 * Each getter goes through value, which checks that the result is open, that a row is current and
 * that the index is in range, and records the null flag for wasNull; the column's BaseData then
 * converts the value. Scrolling, updates, streams, and the calendar and typed variants throw
 * SQLFeatureNotSupportedException.
 */
package com.wm.jdbc.db2base;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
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

/**
 * Serves the rows of a statement's result, forward only and read only: the rows the impl
 * connection has fetched, then the next ones it fetches, until the server has sent the last.
 */
public class ResultSetHelper implements ResultSet
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Supplies the connection whose impl fetches rows, closes the cursor and provides the
     * exception factory. Its messages give error 6008, and it holds the fetch size and holdability
     * reported here.
     */
    public StatementHelper statement;
    /**
     * Shared with the impl connection. rows is the current batch, which fetch refills; ended tells
     * that the server has sent the last row; names and types describe the columns by position from
     * 0.
     */
    public StatementInfo info;
    /**
     * The statement handed to the user that made this result.
     */
    public Statement owner;
    /**
     * The current row. It is null before the first next, after next returns false and after close;
     * value reports a null row as no current row (24000).
     */
    private BaseData[] row;
    /**
     * Index in info.rows of the next row to hand out; it returns to 0 each time the spent batch is
     * cleared for a fetch.
     */
    private int position;
    /**
     * Set by every successful value call, so wasNull reflects the most recent column read; it is
     * false before any read.
     */
    private boolean lastNull;
    private boolean closed;

    /**
     * Leaves statement and info null, so init must run before any other call, which would
     * otherwise throw NullPointerException.
     */
    public ResultSetHelper()
    {
    }

    public ResultSetHelper(StatementHelper statement, StatementInfo info)
    {
        init(statement, info);
    }

    /**
     * Sets only the two references; row, position and closed keep the values they had.
     */
    public void init(StatementHelper statement, StatementInfo info)
    {
        this.statement = statement;
        this.info = info;
    }

    /**
     * The impl connection's factory, handed to each BaseData conversion and to scaleDecimal.
     */
    private ExceptionFactory ef()
    {
        return statement.connection.impl.exceptionFactory;
    }

    /**
     * The value of column i (from 1) of the current row.
     */
    private BaseData value(int i) throws SQLException
    {
        // The checks run in this order. A closed result reports 6008, even though close also
        // cleared row, and an index is checked only once a row exists. With a three-column row,
        // both 0 and 4 give 07009.
        if (closed)
            throw statement.connection.messages.createException(6008);
        if (row == null)
            throw new SQLException("The result set has no current row.", "24000");
        if (i < 1 || i > row.length)
            throw new SQLException("The column index " + i + " is out of range.", "07009");
        // lastNull is recorded here for every getter, getObject included, before any conversion
        // can fail.
        lastNull = row[i - 1].isNull();
        return row[i - 1];
    }

    public boolean next() throws SQLException
    {
        if (closed)
            throw statement.connection.messages.createException(6008);
        // Cleared first so that a false return or a failing fetch leaves no current row.
        row = null;
        // A loop rather than an if, because a fetch may bring back no rows without setting ended.
        // Each round clears the spent batch, then returns false if ended is set or fetches again.
        // With a batch of 2, the first two calls return rows 0 and 1; the third finds position 2
        // equal to size 2, clears the batch and fetches. After the end, each later call meets an
        // empty list with ended set and returns false without fetching.
        while (position == info.rows.size())
        {
            info.rows.clear();
            position = 0;
            // ended is consulted only when the batch runs out, so rows delivered together with the
            // end mark are still served first.
            if (info.ended)
                return false;
            statement.connection.impl.fetch(statement, info);
        }
        row = info.rows.get(position++);
        return true;
    }

    public void close() throws SQLException
    {
        // A second close returns at once, so closeCursor runs at most once.
        if (closed)
            return;
        // closed is set before closeCursor, so if closeCursor throws, the result still counts as
        // closed and a later close does not retry it.
        closed = true;
        row = null;
        info.rows.clear();
        statement.connection.impl.closeCursor(statement);
    }

    public boolean isClosed() throws SQLException
    {
        return closed;
    }

    public boolean wasNull() throws SQLException
    {
        return lastNull;
    }

    /**
     * Compares names case-insensitively, skips null names and returns the first match as a 1-based
     * index. For names {"ID", "Name", "name"}, "NAME" gives 2. It does not check closed; the
     * getter that follows does, through value.
     */
    public int findColumn(String string) throws SQLException
    {
        for (int i = 0; i < info.names.length; i++)
            if (info.names[i] != null && info.names[i].equalsIgnoreCase(string))
                return i + 1;
        // An unknown name throws SQLState 42S22 before value runs, so lastNull is left unchanged.
        throw new SQLException("The result has no column " + string + ".", "42S22");
    }

    /**
     * Index getters share this shape: value runs the checks and records lastNull, then the
     * column's BaseData converts its own value. Here -1 is passed as maxLength.
     */
    public String getString(int i) throws SQLException
    {
        return value(i).getString(-1, ef());
    }

    /**
     * Name getters resolve the column with findColumn and delegate to the index getter, so they
     * share its first-match rule and all of value's checks.
     */
    public String getString(String string) throws SQLException
    {
        return getString(findColumn(string));
    }

    public boolean getBoolean(int i) throws SQLException
    {
        return value(i).getBoolean(ef());
    }

    public boolean getBoolean(String string) throws SQLException
    {
        return getBoolean(findColumn(string));
    }

    public byte getByte(int i) throws SQLException
    {
        return value(i).getByte(ef());
    }

    public byte getByte(String string) throws SQLException
    {
        return getByte(findColumn(string));
    }

    public short getShort(int i) throws SQLException
    {
        return value(i).getShort(ef());
    }

    public short getShort(String string) throws SQLException
    {
        return getShort(findColumn(string));
    }

    public int getInt(int i) throws SQLException
    {
        return value(i).getInt(ef());
    }

    public int getInt(String string) throws SQLException
    {
        return getInt(findColumn(string));
    }

    public long getLong(int i) throws SQLException
    {
        return value(i).getLong(ef());
    }

    public long getLong(String string) throws SQLException
    {
        return getLong(findColumn(string));
    }

    public float getFloat(int i) throws SQLException
    {
        return value(i).getFloat(ef());
    }

    public float getFloat(String string) throws SQLException
    {
        return getFloat(findColumn(string));
    }

    public double getDouble(int i) throws SQLException
    {
        return value(i).getDouble(ef());
    }

    public double getDouble(String string) throws SQLException
    {
        return getDouble(findColumn(string));
    }

    public BigDecimal getBigDecimal(int i) throws SQLException
    {
        return value(i).getBigDecimal(ef());
    }

    public BigDecimal getBigDecimal(String string) throws SQLException
    {
        return getBigDecimal(findColumn(string));
    }

    public byte[] getBytes(int i) throws SQLException
    {
        // getBytes passes -1 and null through to the BaseData, as getString passes -1.
        return value(i).getBytes(-1, null, ef());
    }

    public byte[] getBytes(String string) throws SQLException
    {
        return getBytes(findColumn(string));
    }

    public Date getDate(int i) throws SQLException
    {
        // getDate and getTime pass 0 as their first argument to the BaseData; getTimestamp takes
        // no such argument.
        return value(i).getDate(0, ef());
    }

    public Date getDate(String string) throws SQLException
    {
        return getDate(findColumn(string));
    }

    public Time getTime(int i) throws SQLException
    {
        return value(i).getTime(0, ef());
    }

    public Time getTime(String string) throws SQLException
    {
        return getTime(findColumn(string));
    }

    public Timestamp getTimestamp(int i) throws SQLException
    {
        return value(i).getTimestamp(ef());
    }

    public Timestamp getTimestamp(String string) throws SQLException
    {
        return getTimestamp(findColumn(string));
    }

    public Blob getBlob(int i) throws SQLException
    {
        // Unlike the scalar getters, the Blob and Clob getters also hand the BaseData the
        // statement's connection.
        return value(i).getBlob(statement.connection, ef());
    }

    public Blob getBlob(String string) throws SQLException
    {
        return getBlob(findColumn(string));
    }

    public Clob getClob(int i) throws SQLException
    {
        return value(i).getClob(statement.connection, ef());
    }

    public Clob getClob(String string) throws SQLException
    {
        return getClob(findColumn(string));
    }

    public BigDecimal getBigDecimal(int i, int scale) throws SQLException
    {
        // This scale form delegates to scaleDecimal with the given scale, rather than to
        // getBigDecimal.
        return value(i).scaleDecimal(scale, ef());
    }

    public BigDecimal getBigDecimal(String string, int scale) throws SQLException
    {
        return getBigDecimal(findColumn(string), scale);
    }

    /**
     * The value as the Java class of its column's JDBC type.
     */
    public Object getObject(int i) throws SQLException
    {
        // value runs here once for the null test and again inside the chosen getter. A SQL NULL
        // returns null before the type switch, whatever the column type.
        if (value(i).isNull())
            return null;
        // The switch reads info.types with the same 1-based index, after value has checked that
        // index against the row's length. SMALLINT comes back as an Integer and FLOAT as a Double.
        // Any type not listed, such as CHAR, BIT or CLOB, falls to default and comes back as
        // getString's text.
        switch (info.types[i - 1])
        {
        case Types.SMALLINT:
        case Types.INTEGER:
            return getInt(i);
        case Types.BIGINT:
            return getLong(i);
        case Types.REAL:
            return getFloat(i);
        case Types.FLOAT:
        case Types.DOUBLE:
            return getDouble(i);
        case Types.DECIMAL:
        case Types.NUMERIC:
            return getBigDecimal(i);
        case Types.DATE:
            return getDate(i);
        case Types.TIME:
            return getTime(i);
        case Types.TIMESTAMP:
            return getTimestamp(i);
        // All three binary types come back as byte arrays from getBytes.
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
            return getBytes(i);
        default:
            return getString(i);
        }
    }

    public Object getObject(String string) throws SQLException
    {
        return getObject(findColumn(string));
    }

    public ResultSetMetaData getMetaData() throws SQLException
    {
        // Builds a new metadata object from info through DriverSupport.classCreator on each call;
        // it does not check closed.
        return DriverSupport.classCreator.newResultSetMetaData(info);
    }

    public Statement getStatement() throws SQLException
    {
        return owner;
    }

    /**
     * Type, concurrency and direction are fixed answers, which match next's single forward pass
     * and the throwing update methods below.
     */
    public int getType() throws SQLException
    {
        return TYPE_FORWARD_ONLY;
    }

    public int getConcurrency() throws SQLException
    {
        return CONCUR_READ_ONLY;
    }

    public int getHoldability() throws SQLException
    {
        // Holdability and fetch size are read from the statement, not kept by this result.
        return statement.resultSetHoldability;
    }

    public int getFetchDirection() throws SQLException
    {
        return FETCH_FORWARD;
    }

    public int getFetchSize() throws SQLException
    {
        return statement.fetchSize;
    }

    public void setFetchSize(int rows) throws SQLException
    {
        // Writes straight into the statement's fetchSize with no range check, so the change is
        // shared with the statement. Any value is stored, zero and negative included.
        statement.fetchSize = rows;
    }

    public SQLWarning getWarnings() throws SQLException
    {
        // No warnings are kept for the result: getWarnings always gives null, and clearWarnings
        // does nothing.
        return null;
    }

    public void clearWarnings() throws SQLException
    {
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        // True for any interface or class this object is an instance of, such as ResultSet or
        // ResultSetHelper.
        return iface.isInstance(this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        // A class this object is not an instance of throws SQLFeatureNotSupportedException, rather
        // than returning null.
        if (!iface.isInstance(this))
            throw new SQLFeatureNotSupportedException();
        return iface.cast(this);
    }

    /**
     * The stream getters, by index and by name, throw at once, before any check of closed or of
     * the current row.
     */
    public java.io.InputStream getAsciiStream(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public java.io.InputStream getUnicodeStream(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public java.io.InputStream getBinaryStream(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public java.io.InputStream getAsciiStream(String string) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public java.io.InputStream getUnicodeStream(String string) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public java.io.InputStream getBinaryStream(String string) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * No cursor name is available; the call throws.
     */
    public String getCursorName() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The character streams throw like the byte streams, while getString reads the same column.
     */
    public java.io.Reader getCharacterStream(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public java.io.Reader getCharacterStream(String string) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The position questions throw whatever the state. position counts only within the current
     * batch and restarts at each fetch, so it is not a row number either.
     */
    public boolean isBeforeFirst() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean isAfterLast() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean isFirst() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean isLast() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Every move other than next throws, first and absolute included, even before any row has been
     * read.
     */
    public void beforeFirst() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void afterLast() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean first() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean last() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * getRow throws; no count of the rows served is kept.
     */
    public int getRow() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean absolute(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean relative(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean previous() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Throws even for FETCH_FORWARD, the direction that getFetchDirection reports.
     */
    public void setFetchDirection(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * rowUpdated, rowInserted and rowDeleted throw rather than answer false.
     */
    public boolean rowUpdated() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean rowInserted() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean rowDeleted() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Each update method, by index or by name and for every value type, throws
     * SQLFeatureNotSupportedException. This fits the CONCUR_READ_ONLY that getConcurrency reports.
     */
    public void updateNull(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateBoolean(int i, boolean b) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateByte(int i, byte b) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateShort(int i, short s) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateInt(int i, int i2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateLong(int i, long l) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateFloat(int i, float f) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateDouble(int i, double d) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateBigDecimal(int i, java.math.BigDecimal bigDecimal) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateString(int i, String string) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateBytes(int i, byte[] bytes) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateDate(int i, java.sql.Date date) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateTime(int i, java.sql.Time time) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateTimestamp(int i, java.sql.Timestamp timestamp) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateAsciiStream(int i, java.io.InputStream inputStream, int i2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateBinaryStream(int i, java.io.InputStream inputStream, int i2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateCharacterStream(int i, java.io.Reader reader, int i2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateObject(int i, Object object, int i2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateObject(int i, Object object) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The by-name updates throw the same way without calling findColumn, so an unknown name gives
     * no 42S22.
     */
    public void updateNull(String string) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateBoolean(String string, boolean b) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateByte(String string, byte b) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateShort(String string, short s) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateInt(String string, int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateLong(String string, long l) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateFloat(String string, float f) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateDouble(String string, double d) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateBigDecimal(String string, java.math.BigDecimal bigDecimal) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateString(String string, String string2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateBytes(String string, byte[] bytes) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateDate(String string, java.sql.Date date) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateTime(String string, java.sql.Time time) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateTimestamp(String string, java.sql.Timestamp timestamp) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateAsciiStream(String string, java.io.InputStream inputStream, int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateBinaryStream(String string, java.io.InputStream inputStream, int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateCharacterStream(String string, java.io.Reader reader, int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateObject(String string, Object object, int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateObject(String string, Object object) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Row operations throw, so there is never an insert row or a pending change for
     * moveToCurrentRow or cancelRowUpdates to act on.
     */
    public void insertRow() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateRow() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void deleteRow() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void refreshRow() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void cancelRowUpdates() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void moveToInsertRow() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void moveToCurrentRow() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Type maps are not applied; only the one-argument getObject converts by JDBC type.
     */
    public Object getObject(int i, java.util.Map<String, Class<?>> map) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * REF and ARRAY values are not served, by index or by name.
     */
    public java.sql.Ref getRef(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public java.sql.Array getArray(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public Object getObject(String string, java.util.Map<String, Class<?>> map) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public java.sql.Ref getRef(String string) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public java.sql.Array getArray(String string) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The Calendar forms throw, while getDate, getTime and getTimestamp without a Calendar go
     * through value and the BaseData.
     */
    public java.sql.Date getDate(int i, java.util.Calendar calendar) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public java.sql.Date getDate(String string, java.util.Calendar calendar) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public java.sql.Time getTime(int i, java.util.Calendar calendar) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public java.sql.Time getTime(String string, java.util.Calendar calendar) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public java.sql.Timestamp getTimestamp(int i, java.util.Calendar calendar) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public java.sql.Timestamp getTimestamp(String string, java.util.Calendar calendar) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * URL values throw for both column forms.
     */
    public java.net.URL getURL(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public java.net.URL getURL(String string) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateRef(int i, java.sql.Ref ref) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateRef(String string, java.sql.Ref ref) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * updateBlob and updateClob throw whether given a Blob, a Clob or a stream, like the other
     * updates.
     */
    public void updateBlob(int i, java.sql.Blob blob) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateBlob(String string, java.sql.Blob blob) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateClob(int i, java.sql.Clob clob) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateClob(String string, java.sql.Clob clob) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateArray(int i, java.sql.Array array) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateArray(String string, java.sql.Array array) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * RowId values are neither read nor written.
     */
    public java.sql.RowId getRowId(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public java.sql.RowId getRowId(String string) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateRowId(int i, java.sql.RowId rowId) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateRowId(String string, java.sql.RowId rowId) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateNString(int i, String string) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateNString(String string, String string2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateNClob(int i, java.sql.NClob nClob) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateNClob(String string, java.sql.NClob nClob) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * getNClob throws even though getClob serves the same column index.
     */
    public java.sql.NClob getNClob(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public java.sql.NClob getNClob(String string) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * SQLXML reads and writes throw, by index and by name.
     */
    public java.sql.SQLXML getSQLXML(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public java.sql.SQLXML getSQLXML(String string) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateSQLXML(int i, java.sql.SQLXML sQLXML) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateSQLXML(String string, java.sql.SQLXML sQLXML) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * getNString throws, although getString serves the same column index.
     */
    public String getNString(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public String getNString(String string) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * National character streams throw like the other reader getters.
     */
    public java.io.Reader getNCharacterStream(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public java.io.Reader getNCharacterStream(String string) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The long-length and length-free update overloads from here on throw the same exception as
     * the int-length forms above.
     */
    public void updateNCharacterStream(int i, java.io.Reader reader, long l) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateNCharacterStream(String string, java.io.Reader reader, long l) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateAsciiStream(int i, java.io.InputStream inputStream, long l) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateBinaryStream(int i, java.io.InputStream inputStream, long l) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateCharacterStream(int i, java.io.Reader reader, long l) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateAsciiStream(String string, java.io.InputStream inputStream, long l) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateBinaryStream(String string, java.io.InputStream inputStream, long l) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateCharacterStream(String string, java.io.Reader reader, long l) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateBlob(int i, java.io.InputStream inputStream, long l) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateBlob(String string, java.io.InputStream inputStream, long l) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateClob(int i, java.io.Reader reader, long l) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateClob(String string, java.io.Reader reader, long l) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateNClob(int i, java.io.Reader reader, long l) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateNClob(String string, java.io.Reader reader, long l) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateNCharacterStream(int i, java.io.Reader reader) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateNCharacterStream(String string, java.io.Reader reader) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateAsciiStream(int i, java.io.InputStream inputStream) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateBinaryStream(int i, java.io.InputStream inputStream) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateCharacterStream(int i, java.io.Reader reader) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateAsciiStream(String string, java.io.InputStream inputStream) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateBinaryStream(String string, java.io.InputStream inputStream) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateCharacterStream(String string, java.io.Reader reader) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateBlob(int i, java.io.InputStream inputStream) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateBlob(String string, java.io.InputStream inputStream) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateClob(int i, java.io.Reader reader) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateClob(String string, java.io.Reader reader) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateNClob(int i, java.io.Reader reader) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateNClob(String string, java.io.Reader reader) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The typed getObject forms throw. A caller needing a given Java class uses the matching
     * getter or the one-argument getObject.
     */
    public <T> T getObject(int i, Class<T> type) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public <T> T getObject(String string, Class<T> type) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }
}
