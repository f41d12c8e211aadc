/*
 * Reads the rows of a SqlStatement's cursor through the JDBC ResultSet calls. Forward-only results
 * step the cursor directly in next. Any other type routes next and every positioning call through
 * absolute, which works on a RowSpool built lazily over the same cursor and calls load for the
 * chosen row. Both paths keep row and onRow in step, and value checks them before asking the
 * cursor for a column accessor, which it remembers in lastValue for wasNull. Supported label-based
 * getters resolve the label with findColumn and call the index form; updates, warnings, fetch
 * tuning and several other calls throw SQLFeatureNotSupportedException.
 */
package com.wm.driver.jdbc.oraclebase;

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
import java.util.Calendar;
import java.util.Map;

/**
 * The rows of a SqlStatement, read forward through its cursor; each getter asks the column's value
 * of the current row.
 */
public class ResultSetImpl implements ResultSet {
    private static String footprint = "$Revision: #1 $";

	/**
	 * Source of the cursor, the connection and resultSetType; getType and the forward-only checks
	 * read resultSetType from it on each call instead of keeping a copy.
	 */
	public SqlStatement statement;
	public File messageDispatcher;
	/**
	 * Taken once from statement.cursor in init. The forward path and the spool both read from this
	 * same cursor, and close ends its statement.
	 */
	private BaseCursor cursor;
	/**
	 * The connection's error messages, or null when the statement has no connection.
	 */
	private ErrorMessages errors;
	/**
	 * Accessor returned by the latest successful value call, read by wasNull.
	 */
	private Value lastValue;
	/**
	 * True only while the result set is positioned on a row whose columns may be read; value
	 * refuses reads otherwise.
	 */
	private boolean onRow;
	/**
	 * Set once by close and never cleared.
	 */
	private boolean closed;
	/**
	 * Created on the first scrolling call and closed together with this result set; it stays null
	 * for forward-only results.
	 */
	private RowSpool spool;
	/**
	 * 1-based position: 0 means before the first row, and for scrollable results rowCount() + 1
	 * means after the last. On a forward-only result it counts the rows next has reached.
	 */
	private int row;

	/**
	 * Leaves every field unset, so init must run before use.
	 */
	public ResultSetImpl() {
	}

	public ResultSetImpl(SqlStatement statement, File messageDispatcher) {
		init(statement, messageDispatcher);
	}

	public void init(SqlStatement statement, File messageDispatcher) {
		this.statement = statement;
		this.messageDispatcher = messageDispatcher;
		// statement must be non-null. Its cursor is captured here, so a later change to
		// statement.cursor does not reach this result set.
		cursor = statement.cursor;
		errors = statement.connection == null ? null : statement.connection.getErrorMessages();
	}

	/**
	 * A scrollable result spools its rows; a forward one has none to move back to.
	 */
	private RowSpool spool() throws SQLException {
		checkOpen();
		// A TYPE_FORWARD_ONLY result raises 6210 here, so absolute, relative, first, last,
		// previous, beforeFirst and afterLast all fail on it.
		if (statement.resultSetType == TYPE_FORWARD_ONLY)
			throw errors.createException(6210);
		// Built once and reused, so scrolling back and forth works against the same spooled rows.
		if (spool == null)
			spool = new RowSpool(cursor, errors);
		return spool;
	}

	/**
	 * Moves to a 1-based row, and negative targets count from the end. With 5 rows, absolute(-1)
	 * goes to row 5, absolute(-5) to row 1 and absolute(-6) to 0 (before first), while absolute(9)
	 * leaves row at 6 (after last). Each call returns whether a row was reached.
	 */
	public boolean absolute(int target) throws SQLException {
		RowSpool rows = spool();
		if (target < 0)
			target = rows.rowCount() + target + 1;
		if (target <= 0) {
			row = 0;
			onRow = false;
		} else if (rows.fetchTo(target)) {
			rows.load(target);
			row = target;
			onRow = true;
		} else {
			row = rows.rowCount() + 1;
			onRow = false;
		}
		return onRow;
	}

	/**
	 * The sum is clamped at 0, so from row 3 relative(-5) lands before the first row instead of
	 * being read as a count from the end, which a negative target to absolute would be.
	 */
	public boolean relative(int rows) throws SQLException {
		return absolute(Math.max(0, row + rows));
	}

	private void checkOpen() throws SQLException {
		if (closed)
			throw errors.createException(6009);
	}

	/**
	 * Every column getter starts here: 6009 when closed, 6042 when not on a row, and 6204 naming
	 * the column when it lies outside 1..column count. With 3 columns, value(0) and value(4) both
	 * fail.
	 */
	private Value value(int column) throws SQLException {
		checkOpen();
		if (!onRow)
			throw errors.createException(6042);
		if (column < 1 || column > cursor.getColumnDefs().length)
			throw errors.createException(6204, new String[] { Integer.toString(column) });
		// Stored before the caller converts it, so wasNull answers for this column even if the
		// conversion then throws.
		lastValue = cursor.getColumnAccessor(column, 0);
		return lastValue;
	}

	/**
	 * A forward-only result steps the cursor directly, and row grows only when a row arrives, so
	 * after the last row row keeps the count while getRow returns 0. Other types go through
	 * absolute(row + 1), for example from row 0 to row 1.
	 */
	public boolean next() throws SQLException {
		checkOpen();
		if (statement.resultSetType != TYPE_FORWARD_ONLY)
			return absolute(row + 1);
		onRow = cursor.next();
		if (onRow)
			row++;
		return onRow;
	}

	public boolean wasNull() {
		return lastValue != null && lastValue.isNull;
	}

	/**
	 * Scans columns 1..n, compares names without regard to case and returns the first match, so
	 * among duplicate names the leftmost wins. A null or unknown label ends in 6204. It does not
	 * check closed itself, but every getter it feeds does through value.
	 */
	public int findColumn(String label) throws SQLException {
		for (int i = 1; i <= cursor.getColumnDefs().length; i++)
			if (cursor.getColumnName(i).equalsIgnoreCase(label))
				return i;
		throw errors.createException(6204, new String[] { label });
	}

	/**
	 * Builds a new metadata object over the cursor on every call.
	 */
	public ResultSetMetaData getMetaData() throws SQLException {
		checkOpen();
		return new ResultSetMetaDataImpl(cursor);
	}

	/**
	 * Returns the statement's owner, not the SqlStatement itself.
	 */
	public Statement getStatement() {
		return statement.owner;
	}

	/**
	 * Repeat calls do nothing. closed is set before the spool and cursor are closed, so the result
	 * set is still marked closed if either close throws.
	 */
	public void close() throws SQLException {
		if (!closed) {
			closed = true;
			if (spool != null)
				spool.close();
			cursor.closeStatement();
		}
	}

	public boolean isClosed() {
		return closed;
	}

	/**
	 * Offers only this object itself; no delegate is unwrapped.
	 */
	public boolean isWrapperFor(Class<?> iface) {
		return iface.isInstance(this);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (!iface.isInstance(this))
			throw new SQLFeatureNotSupportedException();
		return iface.cast(this);
	}

	public String getString(int column) throws SQLException {
		Value v = value(column);
		return v.getString(-1, errors);
	}

	public String getString(String label) throws SQLException {
		return getString(findColumn(label));
	}

	public boolean getBoolean(int column) throws SQLException {
		Value v = value(column);
		return v.getBoolean(errors);
	}

	public boolean getBoolean(String label) throws SQLException {
		return getBoolean(findColumn(label));
	}

	public byte getByte(int column) throws SQLException {
		Value v = value(column);
		return v.getByte(errors);
	}

	public byte getByte(String label) throws SQLException {
		return getByte(findColumn(label));
	}

	public short getShort(int column) throws SQLException {
		Value v = value(column);
		return v.getShort(errors);
	}

	public short getShort(String label) throws SQLException {
		return getShort(findColumn(label));
	}

	public int getInt(int column) throws SQLException {
		Value v = value(column);
		return v.getInt(errors);
	}

	public int getInt(String label) throws SQLException {
		return getInt(findColumn(label));
	}

	public long getLong(int column) throws SQLException {
		Value v = value(column);
		return v.getLong(errors);
	}

	public long getLong(String label) throws SQLException {
		return getLong(findColumn(label));
	}

	public float getFloat(int column) throws SQLException {
		Value v = value(column);
		return v.getFloat(errors);
	}

	public float getFloat(String label) throws SQLException {
		return getFloat(findColumn(label));
	}

	public double getDouble(int column) throws SQLException {
		Value v = value(column);
		return v.getDouble(errors);
	}

	public double getDouble(String label) throws SQLException {
		return getDouble(findColumn(label));
	}

	public BigDecimal getBigDecimal(int column) throws SQLException {
		Value v = value(column);
		return v.getBigDecimal(errors);
	}

	public BigDecimal getBigDecimal(String label) throws SQLException {
		return getBigDecimal(findColumn(label));
	}

	public byte[] getBytes(int column) throws SQLException {
		Value v = value(column);
		return v.getBytes(-1, null, errors);
	}

	public byte[] getBytes(String label) throws SQLException {
		return getBytes(findColumn(label));
	}

	public Date getDate(int column) throws SQLException {
		Value v = value(column);
		return v.getDate(-1, errors);
	}

	public Date getDate(String label) throws SQLException {
		return getDate(findColumn(label));
	}

	public Time getTime(int column) throws SQLException {
		Value v = value(column);
		return v.getTime(-1, errors);
	}

	public Time getTime(String label) throws SQLException {
		return getTime(findColumn(label));
	}

	public Timestamp getTimestamp(int column) throws SQLException {
		Value v = value(column);
		return v.getTimestamp(-1, errors);
	}

	public Timestamp getTimestamp(String label) throws SQLException {
		return getTimestamp(findColumn(label));
	}

	public Object getObject(int column) throws SQLException {
		Value v = value(column);
		// value runs first, so the column index is checked before it is used to index
		// getColumnDefs; the column's SQL type and scale then guide the conversion.
		DataDescriptor d = cursor.getColumnDefs()[column - 1];
		return v.getObject(-1, d.getSqlType(), d.getScale(), statement.connection, errors);
	}

	public Object getObject(String label) throws SQLException {
		return getObject(findColumn(label));
	}

	public void afterLast() throws SQLException {
		// Targets one past the spool's row count; with 5 counted rows this is absolute(6).
		absolute(spool().rowCount() + 1);
	}

	public void beforeFirst() throws SQLException {
		absolute(0);
	}

	public void cancelRowUpdates() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void clearWarnings() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void deleteRow() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Same as absolute(1), so an empty result leaves the position after the last row and returns
	 * false.
	 */
	public boolean first() throws SQLException {
		return absolute(1);
	}

	public Array getArray(String arg0) throws SQLException {
		return getArray(findColumn(arg0));
	}

	/**
	 * The supported array, stream, LOB and XML getters all start from value, so they share its
	 * closed, on-row and range checks.
	 */
	public Array getArray(int arg0) throws SQLException {
		return value(arg0).getArray(-1, errors);
	}

	public InputStream getAsciiStream(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public InputStream getAsciiStream(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public BigDecimal getBigDecimal(String arg0, int arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public BigDecimal getBigDecimal(int arg0, int arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public InputStream getBinaryStream(String arg0) throws SQLException {
		return getBinaryStream(findColumn(arg0));
	}

	public InputStream getBinaryStream(int arg0) throws SQLException {
		return value(arg0).getBinaryStream(-1, statement.connection, errors, false);
	}

	public Blob getBlob(String arg0) throws SQLException {
		return getBlob(findColumn(arg0));
	}

	public Blob getBlob(int arg0) throws SQLException {
		return value(arg0).getBlob(statement.connection, errors);
	}

	public Reader getCharacterStream(String arg0) throws SQLException {
		return getCharacterStream(findColumn(arg0));
	}

	public Reader getCharacterStream(int arg0) throws SQLException {
		return value(arg0).getCharacterStream(-1, statement.connection, errors, false);
	}

	public Clob getClob(String arg0) throws SQLException {
		return getClob(findColumn(arg0));
	}

	public Clob getClob(int arg0) throws SQLException {
		return value(arg0).getClob(statement.connection, errors);
	}

	public int getConcurrency() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public String getCursorName() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Date getDate(String arg0, Calendar arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Date getDate(int arg0, Calendar arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int getFetchDirection() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int getFetchSize() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int getHoldability() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Reader getNCharacterStream(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Reader getNCharacterStream(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public NClob getNClob(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public NClob getNClob(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public String getNString(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public String getNString(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public <T> T getObject(String arg0, Class<T> arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Object getObject(String arg0, Map<String, Class<?>> arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public <T> T getObject(int arg0, Class<T> arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Object getObject(int arg0, Map<String, Class<?>> arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Ref getRef(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Ref getRef(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Returns 0 whenever the result set is not on a row, including before the first and after the
	 * last, even though row may then hold rowCount() + 1.
	 */
	public int getRow() throws SQLException {
		return onRow ? row : 0;
	}

	public RowId getRowId(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public RowId getRowId(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public SQLXML getSQLXML(String arg0) throws SQLException {
		return getSQLXML(findColumn(arg0));
	}

	/**
	 * Wraps the column's text in DriverSQLXML; a column whose string value is null gives null
	 * instead of an XML object.
	 */
	public SQLXML getSQLXML(int arg0) throws SQLException {
		String text = value(arg0).getString(-1, errors);
		return text == null ? null : new DriverSQLXML(text);
	}

	public Time getTime(String arg0, Calendar arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Time getTime(int arg0, Calendar arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Timestamp getTimestamp(String arg0, Calendar arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Timestamp getTimestamp(int arg0, Calendar arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int getType() throws SQLException {
		return statement.resultSetType;
	}

	public URL getURL(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public URL getURL(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public InputStream getUnicodeStream(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public InputStream getUnicodeStream(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public SQLWarning getWarnings() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void insertRow() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * The position tests isAfterLast, isBeforeFirst, isFirst and isLast all throw; getRow answers
	 * position queries instead.
	 */
	public boolean isAfterLast() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean isBeforeFirst() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean isFirst() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean isLast() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * absolute(-1) resolves to rowCount(), so with 5 rows this moves to row 5 and returns true;
	 * with no rows the target becomes 0 and the position stays before the first row.
	 */
	public boolean last() throws SQLException {
		return absolute(-1);
	}

	public void moveToCurrentRow() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void moveToInsertRow() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * From row 1 this is absolute(0), before the first row, and returns false; from after the last
	 * row of 5 (row 6) it returns to row 5.
	 */
	public boolean previous() throws SQLException {
		return absolute(Math.max(0, row - 1));
	}

	public void refreshRow() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean rowDeleted() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean rowInserted() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean rowUpdated() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setFetchDirection(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setFetchSize(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Every update method from here on throws, so rows can only be read.
	 */
	public void updateArray(String arg0, Array arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateArray(int arg0, Array arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateAsciiStream(String arg0, InputStream arg1, int arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateAsciiStream(String arg0, InputStream arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateAsciiStream(String arg0, InputStream arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateAsciiStream(int arg0, InputStream arg1, int arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateAsciiStream(int arg0, InputStream arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateAsciiStream(int arg0, InputStream arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBigDecimal(String arg0, BigDecimal arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBigDecimal(int arg0, BigDecimal arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBinaryStream(String arg0, InputStream arg1, int arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBinaryStream(String arg0, InputStream arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBinaryStream(String arg0, InputStream arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBinaryStream(int arg0, InputStream arg1, int arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBinaryStream(int arg0, InputStream arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBinaryStream(int arg0, InputStream arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBlob(String arg0, InputStream arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBlob(String arg0, InputStream arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBlob(String arg0, Blob arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBlob(int arg0, InputStream arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBlob(int arg0, InputStream arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBlob(int arg0, Blob arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBoolean(String arg0, boolean arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBoolean(int arg0, boolean arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateByte(String arg0, byte arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateByte(int arg0, byte arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBytes(String arg0, byte[] arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBytes(int arg0, byte[] arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateCharacterStream(String arg0, Reader arg1, int arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateCharacterStream(String arg0, Reader arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateCharacterStream(String arg0, Reader arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateCharacterStream(int arg0, Reader arg1, int arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateCharacterStream(int arg0, Reader arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateCharacterStream(int arg0, Reader arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateClob(String arg0, Reader arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateClob(String arg0, Reader arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateClob(String arg0, Clob arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateClob(int arg0, Reader arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateClob(int arg0, Reader arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateClob(int arg0, Clob arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateDate(String arg0, Date arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateDate(int arg0, Date arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateDouble(String arg0, double arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateDouble(int arg0, double arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateFloat(String arg0, float arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateFloat(int arg0, float arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateInt(String arg0, int arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateInt(int arg0, int arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateLong(String arg0, long arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateLong(int arg0, long arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNCharacterStream(String arg0, Reader arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNCharacterStream(String arg0, Reader arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNCharacterStream(int arg0, Reader arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNCharacterStream(int arg0, Reader arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNClob(String arg0, Reader arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNClob(String arg0, Reader arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNClob(String arg0, NClob arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNClob(int arg0, Reader arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNClob(int arg0, Reader arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNClob(int arg0, NClob arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNString(String arg0, String arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNString(int arg0, String arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNull(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNull(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateObject(String arg0, Object arg1, int arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateObject(String arg0, Object arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateObject(int arg0, Object arg1, int arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateObject(int arg0, Object arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateRef(String arg0, Ref arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateRef(int arg0, Ref arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateRow() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateRowId(String arg0, RowId arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateRowId(int arg0, RowId arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateSQLXML(String arg0, SQLXML arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateSQLXML(int arg0, SQLXML arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateShort(String arg0, short arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateShort(int arg0, short arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateString(String arg0, String arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateString(int arg0, String arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateTime(String arg0, Time arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateTime(int arg0, Time arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateTimestamp(String arg0, Timestamp arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateTimestamp(int arg0, Timestamp arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}
}
