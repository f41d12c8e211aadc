/*
 * Presents the rows a server statement produces, reading each column value from the Variable
 * objects of a CursorVariables made and bound at construction. Forward-only movement walks the
 * rows batch by batch with next, counting rowInBatch within each fetch. Scrolling movement funnels
 * through absolute, which grows the file cache with cacheTo and loads the chosen row back into the
 * variables. Column getters go through variable, which checks the cursor position and records the
 * variable read so that wasNull can answer. The make, bind, fetch and deactivate calls that reach
 * the server hold the connection's net mutex.
 */
package com.solsario.sequelink.jdbc;

import com.solsario.sequelink.ctxt.stmt.StatementContext;
import com.solsario.sequelink.ssp.DiagnosticList;
import com.solsario.sequelink.ssp.Message;
import com.solsario.sequelink.variables.CursorVariables;
import com.solsario.sequelink.variables.SequeLinkInputStream;
import com.solsario.sequelink.variables.StreamVariable;
import com.solsario.sequelink.variables.Variable;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
import java.sql.SQLType;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * The rows of a statement on the server, read through its CursorVariables. A forward-only result
 * set fetches its rows in batches (one row at a time when it has columns read by partial fetch);
 * a scroll-insensitive one writes each row it fetches to the local row cache, a temporary file,
 * and reads the current row back from it.
 */
public class SequeLinkResultSet implements ResultSet
{
	/**
	 * Rows asked for per fetch when no positive fetch size has been set.
	 */
	private static final int DEFAULT_FETCH_SIZE = 64;

	protected final StatementContext stmtCtxt;
	protected final SequeLinkConnection con;
	protected final CursorVariables cursorVariables;
	private final DiagnosticList diagnostics;
	/**
	 * Every type other than TYPE_FORWARD_ONLY is handled as scrollable, through the row cache.
	 */
	private final int type;
	/**
	 * Set by the creating statement after construction through setStatement; it is null until then
	 * and is returned as it is by getStatement.
	 */
	private Statement statement;
	private int fetchSize;
	/**
	 * The 1-based index of the current row within the fetched batch, 0 right after a fetch;
	 * forward-only reads use it to pick the variable's entry.
	 */
	private int rowInBatch;
	/**
	 * Rows the last fetch returned; next fetches again once rowInBatch reaches this count.
	 */
	private int rowsInBatch;
	/**
	 * The current row, 1-based; 0 before the first.
	 */
	private int row;
	/**
	 * Check this before row: after the end, row holds count + 1 for scrollable sets but the last
	 * row number for forward-only sets.
	 */
	private boolean afterLast;
	/**
	 * Set once the server has no more rows, so that neither next nor cacheTo asks for them again.
	 */
	private boolean exhausted;
	/**
	 * The file is created on the first cached batch and deleted by close; rows are only appended
	 * to it.
	 */
	private File cacheFile;
	private RandomAccessFile cache;
	/**
	 * Entry i - 1 is the file offset where row i starts, so the size of this list is the number of
	 * rows cached so far.
	 */
	private final List<Long> rowOffsets = new ArrayList<Long>();
	/**
	 * The variable behind the last getter call, kept for wasNull; it is null before any read.
	 */
	private Variable lastRead;
	private boolean closed;

	public SequeLinkResultSet(StatementContext stmtCtxt, SequeLinkConnection con) throws SQLException
	{
		this(stmtCtxt, con, TYPE_FORWARD_ONLY);
	}

	public SequeLinkResultSet(StatementContext stmtCtxt, SequeLinkConnection con, int type) throws SQLException
	{
		this.stmtCtxt = stmtCtxt;
		this.con = con;
		this.type = type;
		diagnostics = con.diagnosticList;
		cursorVariables = new CursorVariables(stmtCtxt);
		// The variables are made and bound once, under the net mutex, before any fetch uses them.
		synchronized (con.getNetMutex())
		{
			cursorVariables.make(diagnostics);
			cursorVariables.bind();
		}
	}

	/**
	 * Called by the owning statement so that getStatement can return it.
	 */
	void setStatement(Statement statement)
	{
		this.statement = statement;
	}

	/**
	 * Reads the next batch of rows from the server into the variables' chains.
	 */
	boolean fetchBatch() throws SQLException
	{
		// Reset first, so a false return leaves both counters at 0 and next sees no row left in
		// the batch.
		rowInBatch = 0;
		rowsInBatch = 0;
		if (exhausted || stmtCtxt.isEndOfData())
			return false;
		cursorVariables.resetRows();
		// Stream columns force one row per fetch. Otherwise a fetch size of 20 asks for 20 rows,
		// and a size of 0 or less falls back to 64.
		int rows = cursorVariables.containsStreamVariables() ? 1 : fetchSize > 0 ? fetchSize : DEFAULT_FETCH_SIZE;
		synchronized (con.getNetMutex())
		{
			// The count returned, not the count asked, bounds how many rows next steps through.
			rowsInBatch = stmtCtxt.fetch(cursorVariables, rows, diagnostics);
		}
		return rowsInBatch > 0;
	}

	private void checkOpen() throws SQLException
	{
		if (closed)
			throw Message.Gen.getSqlException(7413);
	}

	/**
	 * Rejects only forward-only sets, after the open check.
	 */
	private void checkScrollable() throws SQLException
	{
		checkOpen();
		if (type == TYPE_FORWARD_ONLY)
			throw Message.Gen.getSqlException(7415);
	}

	public boolean next() throws SQLException
	{
		checkOpen();
		// Scrollable sets step through the cache instead: next from row 4 is absolute(5).
		if (type != TYPE_FORWARD_ONLY)
			return absolute(row + 1);
		// Once past the end, next keeps answering false without asking the server again.
		if (afterLast)
			return false;
		// A new batch is fetched only when the current one is used up: row 64 of a 64-row batch is
		// followed by a fetch before row 65.
		if (rowInBatch >= rowsInBatch && !fetchBatch())
		{
			afterLast = true;
			// Marking the server side done keeps later calls from reaching fetchBatch at all.
			exhausted = true;
			return false;
		}
		// rowInBatch and row advance together; row keeps counting across batches for getRow.
		rowInBatch++;
		row++;
		return true;
	}

	/**
	 * Fetches rows into the row cache until it holds the row wanted (or all rows, for
	 * Integer.MAX_VALUE); answers whether that row exists.
	 */
	private boolean cacheTo(int wanted) throws SQLException
	{
		try
		{
			synchronized (con.getNetMutex())
			{
				// Whole batches are cached, so the cache can hold more rows than wanted: asking
				// for row 10 with batches of 64 caches 64.
				while (rowOffsets.size() < wanted && !exhausted)
				{
					if (!fetchBatch())
					{
						exhausted = true;
						break;
					}
					// The file is only created once a fetch has returned rows, so an empty result
					// never creates it.
					if (cache == null)
					{
						cacheFile = File.createTempFile("sequelink", ".rows");
						// deleteOnExit covers a result set that is never closed; close deletes the
						// file sooner.
						cacheFile.deleteOnExit();
						cache = new RandomAccessFile(cacheFile, "rw");
					}
					for (int i = 1; i <= rowsInBatch; i++)
					{
						// Each offset is the file's end before its row is written, so the offsets
						// grow in row order.
						rowOffsets.add(cache.length());
						cache.seek(cache.length());
						// Writes row i of the batch from the variables at the end of the file.
						cursorVariables.dumpRow(i, cache);
					}
				}
			}
		}
		catch (IOException e)
		{
			throw new SQLException(e.getMessage(), "HY000", e);
		}
		// When the loop ends short of the wanted row, it is because the server ran out of rows.
		return wanted <= rowOffsets.size();
	}

	/**
	 * Every scrollable movement ends here; it sets row and afterLast, and on success loads the row
	 * into the variables.
	 */
	public boolean absolute(int wanted) throws SQLException
	{
		checkScrollable();
		// A negative row counts from the end, so every row is cached first. With 10 rows, -1 gives
		// 10 and -11 gives 0; anything lower is clamped to 0, before the first row.
		if (wanted < 0)
		{
			cacheTo(Integer.MAX_VALUE);
			wanted = Math.max(rowOffsets.size() + 1 + wanted, 0);
		}
		afterLast = false;
		// Row 0 puts the cursor before the first row and leaves the variables as they are.
		if (wanted == 0)
		{
			row = 0;
			return false;
		}
		// Past the end, the cursor goes after the last row: with 10 rows, absolute(15) sets row to
		// 11 and answers false.
		if (!cacheTo(wanted))
		{
			row = rowOffsets.size() + 1;
			afterLast = true;
			return false;
		}
		row = wanted;
		try
		{
			// Only the current row is read back into the variables, so getters on scrollable sets
			// read entry 1.
			cache.seek(rowOffsets.get(row - 1));
			cursorVariables.getRow(cache);
		}
		catch (IOException e)
		{
			throw new SQLException(e.getMessage(), "HY000", e);
		}
		return true;
	}

	public boolean relative(int rows) throws SQLException
	{
		checkScrollable();
		// The target is clamped at 0: relative(-5) from row 3 goes before the first row and
		// answers false.
		return absolute(Math.max(row + rows, 0));
	}

	public boolean previous() throws SQLException
	{
		checkScrollable();
		// From before the first row, previous stays there; from after the last row (row = count +
		// 1), it lands on the last row.
		return absolute(Math.max(row - 1, 0));
	}

	public boolean first() throws SQLException
	{
		return absolute(1);
	}

	public boolean last() throws SQLException
	{
		// absolute(-1) caches every row, so last reads the whole result from the server.
		return absolute(-1);
	}

	public void beforeFirst() throws SQLException
	{
		absolute(0);
	}

	public void afterLast() throws SQLException
	{
		checkScrollable();
		// Every remaining row is fetched, so the count is known and row can be set to count + 1.
		cacheTo(Integer.MAX_VALUE);
		row = rowOffsets.size() + 1;
		afterLast = true;
	}

	public boolean isBeforeFirst() throws SQLException
	{
		checkOpen();
		// A forward-only set that ends with no rows keeps row at 0, but afterLast makes this
		// answer false.
		return row == 0 && !afterLast;
	}

	public boolean isAfterLast() throws SQLException
	{
		checkOpen();
		return afterLast;
	}

	public boolean isFirst() throws SQLException
	{
		checkOpen();
		return row == 1 && !afterLast;
	}

	public int getRow() throws SQLException
	{
		checkOpen();
		// Answers 0 after the last row, even though row still holds a number then.
		return afterLast ? 0 : row;
	}

	/**
	 * Every typed getter by index comes through here.
	 */
	private Variable variable(int column) throws SQLException
	{
		checkOpen();
		// Getters need a current row; before the first row or after the last, they throw.
		if (row == 0 || afterLast)
			throw Message.Gen.getSqlException(7412);
		// Forward-only reads pick the current entry of the batch; scrollable reads pick entry 1,
		// where absolute loaded the row.
		lastRead = cursorVariables.getVariable(column, type == TYPE_FORWARD_ONLY ? rowInBatch : 1);
		return lastRead;
	}

	public boolean wasNull() throws SQLException
	{
		// False before any getter has run; otherwise it reflects the variable last read, whichever
		// column that was.
		return lastRead != null && lastRead.isNull();
	}

	public Object getObject(int column) throws SQLException
	{
		return variable(column).getObject();
	}

	public String getString(int column) throws SQLException
	{
		return variable(column).getString();
	}

	public boolean getBoolean(int column) throws SQLException
	{
		// Text is true only for "1" or "true" in any case, after trimming. Other non-null values
		// are true when nonzero as a double, so 0.5 is true, and null is false.
		Object value = getObject(column);
		if (value instanceof String)
			return ((String) value).trim().equals("1") || ((String) value).trim().equalsIgnoreCase("true");
		return value != null && lastRead.getDouble() != 0;
	}

	public byte getByte(int column) throws SQLException
	{
		// Narrowing casts keep the low bits: a value of 300 gives 44 from getByte.
		return (byte) variable(column).getLong();
	}

	public short getShort(int column) throws SQLException
	{
		return (short) variable(column).getLong();
	}

	public int getInt(int column) throws SQLException
	{
		// The same narrowing applies here: values outside the int range wrap.
		return (int) variable(column).getLong();
	}

	public long getLong(int column) throws SQLException
	{
		return variable(column).getLong();
	}

	public float getFloat(int column) throws SQLException
	{
		// Narrowed from double, so precision beyond float's is lost.
		return (float) variable(column).getDouble();
	}

	public double getDouble(int column) throws SQLException
	{
		return variable(column).getDouble();
	}

	public BigDecimal getBigDecimal(int column) throws SQLException
	{
		return variable(column).getBigDecimal();
	}

	public byte[] getBytes(int column) throws SQLException
	{
		return variable(column).getBytes();
	}

	public Date getDate(int column) throws SQLException
	{
		return variable(column).getDate();
	}

	public Date getDate(int column, Calendar calendar) throws SQLException
	{
		return variable(column).getDate(calendar);
	}

	public Time getTime(int column) throws SQLException
	{
		return variable(column).getTime();
	}

	public Time getTime(int column, Calendar calendar) throws SQLException
	{
		return variable(column).getTime(calendar);
	}

	public Timestamp getTimestamp(int column) throws SQLException
	{
		return variable(column).getTimestamp();
	}

	public Timestamp getTimestamp(int column, Calendar calendar) throws SQLException
	{
		return variable(column).getTimestamp(calendar);
	}

	/**
	 * A column read by partial fetch streams from the server, once per row; any other column
	 * streams its bytes, or the UTF-8 bytes of its text.
	 */
	public InputStream getBinaryStream(int column) throws SQLException
	{
		Variable variable = variable(column);
		// The net mutex and the diagnostics are handed to the new stream for its own reads, and a
		// null column gives null rather than an empty stream.
		if (variable instanceof StreamVariable && ((StreamVariable) variable).isPartial())
		{
			try
			{
				SequeLinkInputStream stream = new SequeLinkInputStream((StreamVariable) variable, con.getNetMutex(), diagnostics);
				return stream.isNull() ? null : stream;
			}
			catch (IOException e)
			{
				throw new SQLException(e.getMessage(), "HY000", e);
			}
		}
		Object value = variable.getObject();
		if (value == null)
			return null;
		// Byte columns stream as they are; any other non-null value streams the UTF-8 bytes of
		// getString.
		return new ByteArrayInputStream(value instanceof byte[] ? (byte[]) value : variable.getString().getBytes(StandardCharsets.UTF_8));
	}

	public InputStream getAsciiStream(int column) throws SQLException
	{
		// Gives the same bytes as getBinaryStream, so text comes out as UTF-8.
		return getBinaryStream(column);
	}

	public Reader getCharacterStream(int column) throws SQLException
	{
		Variable variable = variable(column);
		// Partial columns are decoded as UTF-8 from the binary stream, matching the encoding
		// getBinaryStream uses for text.
		if (variable instanceof StreamVariable && ((StreamVariable) variable).isPartial())
		{
			InputStream stream = getBinaryStream(column);
			return stream == null ? null : new InputStreamReader(stream, StandardCharsets.UTF_8);
		}
		String text = variable.getString();
		return text == null ? null : new StringReader(text);
	}

	public int findColumn(String label) throws SQLException
	{
		checkOpen();
		// Labels match without regard to case, and the first match wins when two columns share a
		// label.
		for (int column = 1; column <= cursorVariables.getColumnCount(); column++)
			if (cursorVariables.getColumnLabel(column).equalsIgnoreCase(label))
				return column;
		// An unknown label throws instead of returning a column number.
		throw Message.Gen.getSqlException(7431);
	}

	public Object getObject(String label) throws SQLException
	{
		// Each lookup by label scans the columns again before delegating to the getter by index.
		return getObject(findColumn(label));
	}

	public String getString(String label) throws SQLException
	{
		return getString(findColumn(label));
	}

	public boolean getBoolean(String label) throws SQLException
	{
		return getBoolean(findColumn(label));
	}

	public int getInt(String label) throws SQLException
	{
		return getInt(findColumn(label));
	}

	public long getLong(String label) throws SQLException
	{
		return getLong(findColumn(label));
	}

	public double getDouble(String label) throws SQLException
	{
		return getDouble(findColumn(label));
	}

	public BigDecimal getBigDecimal(String label) throws SQLException
	{
		return getBigDecimal(findColumn(label));
	}

	public byte[] getBytes(String label) throws SQLException
	{
		return getBytes(findColumn(label));
	}

	public Date getDate(String label) throws SQLException
	{
		return getDate(findColumn(label));
	}

	public Time getTime(String label) throws SQLException
	{
		return getTime(findColumn(label));
	}

	public Timestamp getTimestamp(String label) throws SQLException
	{
		return getTimestamp(findColumn(label));
	}

	public InputStream getBinaryStream(String label) throws SQLException
	{
		return getBinaryStream(findColumn(label));
	}

	public Reader getCharacterStream(String label) throws SQLException
	{
		return getCharacterStream(findColumn(label));
	}

	public ResultSetMetaData getMetaData() throws SQLException
	{
		checkOpen();
		// Each call builds new metadata over the same cursor variables.
		return new SequeLinkResultSetMetaData(cursorVariables);
	}

	public int getType() throws SQLException
	{
		return type;
	}

	public int getConcurrency() throws SQLException
	{
		return CONCUR_READ_ONLY;
	}

	public int getFetchDirection() throws SQLException
	{
		return FETCH_FORWARD;
	}

	public void setFetchDirection(int direction) throws SQLException
	{
		// Only forward is accepted, even for scrollable sets, and accepting it changes nothing.
		if (direction != FETCH_FORWARD)
			throw new SQLFeatureNotSupportedException();
	}

	public int getFetchSize() throws SQLException
	{
		return fetchSize;
	}

	public void setFetchSize(int rows) throws SQLException
	{
		// Takes effect at the next fetchBatch. A size of 0 or less means 64 rows, and stream
		// columns ignore it.
		fetchSize = rows;
	}

	public Statement getStatement() throws SQLException
	{
		return statement;
	}

	public SQLWarning getWarnings() throws SQLException
	{
		return null;
	}

	public void clearWarnings() throws SQLException
	{
	}

	public boolean isClosed() throws SQLException
	{
		return closed;
	}

	/**
	 * Ends the statement on the server and drops the row cache.
	 */
	public void close() throws SQLException
	{
		if (closed)
			return;
		// Marked closed before cleanup, so a cleanup that fails is not retried by a later close.
		closed = true;
		// Cache errors are swallowed so that the statement context is still deactivated below.
		try
		{
			if (cache != null)
			{
				cache.close();
				cacheFile.delete();
			}
		}
		catch (IOException e)
		{
		}
		synchronized (con.getNetMutex())
		{
			// Deactivation runs after the cache cleanup, under the net mutex as fetches are.
			stmtCtxt.deactivate(diagnostics);
		}
	}

	public boolean isWrapperFor(Class<?> iface)
	{
		// Only this object's own class and interfaces qualify; nothing is wrapped behind it.
		return iface.isInstance(this);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		if (!iface.isInstance(this))
			throw new SQLFeatureNotSupportedException();
		return iface.cast(this);
	}

	/**
	 * Updates are refused, in line with the CONCUR_READ_ONLY this class reports.
	 */
	public void cancelRowUpdates() throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void deleteRow() throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public Array getArray(String arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public Array getArray(int arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public InputStream getAsciiStream(String label) throws SQLException
	{
		return getAsciiStream(findColumn(label));
	}

	/**
	 * Scaled BigDecimal getters are refused; getBigDecimal without a scale returns the variable's
	 * own value.
	 */
	public BigDecimal getBigDecimal(String arg0, int arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public BigDecimal getBigDecimal(int arg0, int arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public Blob getBlob(String arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public Blob getBlob(int arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public byte getByte(String label) throws SQLException
	{
		return getByte(findColumn(label));
	}

	public Clob getClob(String arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public Clob getClob(int arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public String getCursorName() throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public Date getDate(String label, Calendar calendar) throws SQLException
	{
		return getDate(findColumn(label), calendar);
	}

	public float getFloat(String label) throws SQLException
	{
		return getFloat(findColumn(label));
	}

	public int getHoldability() throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public Reader getNCharacterStream(String arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public Reader getNCharacterStream(int arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public NClob getNClob(String arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public NClob getNClob(int arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public String getNString(String arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public String getNString(int arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public <T> T getObject(String arg0, Class<T> arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public Object getObject(String arg0, Map<String, Class<?>> arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public <T> T getObject(int arg0, Class<T> arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public Object getObject(int arg0, Map<String, Class<?>> arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public Ref getRef(String arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public Ref getRef(int arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public RowId getRowId(String arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public RowId getRowId(int arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public SQLXML getSQLXML(String arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public SQLXML getSQLXML(int arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public short getShort(String label) throws SQLException
	{
		return getShort(findColumn(label));
	}

	public Time getTime(String label, Calendar calendar) throws SQLException
	{
		return getTime(findColumn(label), calendar);
	}

	public Timestamp getTimestamp(String label, Calendar calendar) throws SQLException
	{
		return getTimestamp(findColumn(label), calendar);
	}

	public URL getURL(String arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public URL getURL(int arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public InputStream getUnicodeStream(String arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public InputStream getUnicodeStream(int arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void insertRow() throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public boolean isLast() throws SQLException
	{
		// Not offered for either type; a further next, or isAfterLast after it, tells whether rows
		// remain.
		throw new SQLFeatureNotSupportedException();
	}

	public void moveToCurrentRow() throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void moveToInsertRow() throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void refreshRow() throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public boolean rowDeleted() throws SQLException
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

	/**
	 * Like every update method here, this throws; the result set only reads.
	 */
	public void updateArray(String arg0, Array arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateArray(int arg0, Array arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateAsciiStream(String arg0, InputStream arg1, int arg2) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateAsciiStream(String arg0, InputStream arg1, long arg2) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateAsciiStream(String arg0, InputStream arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateAsciiStream(int arg0, InputStream arg1, int arg2) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateAsciiStream(int arg0, InputStream arg1, long arg2) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateAsciiStream(int arg0, InputStream arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBigDecimal(String arg0, BigDecimal arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBigDecimal(int arg0, BigDecimal arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBinaryStream(String arg0, InputStream arg1, int arg2) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBinaryStream(String arg0, InputStream arg1, long arg2) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBinaryStream(String arg0, InputStream arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBinaryStream(int arg0, InputStream arg1, int arg2) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBinaryStream(int arg0, InputStream arg1, long arg2) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBinaryStream(int arg0, InputStream arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBlob(String arg0, InputStream arg1, long arg2) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBlob(String arg0, InputStream arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBlob(String arg0, Blob arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBlob(int arg0, InputStream arg1, long arg2) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBlob(int arg0, InputStream arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBlob(int arg0, Blob arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBoolean(String arg0, boolean arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBoolean(int arg0, boolean arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateByte(String arg0, byte arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateByte(int arg0, byte arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBytes(String arg0, byte[] arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBytes(int arg0, byte[] arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateCharacterStream(String arg0, Reader arg1, int arg2) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateCharacterStream(String arg0, Reader arg1, long arg2) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateCharacterStream(String arg0, Reader arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateCharacterStream(int arg0, Reader arg1, int arg2) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateCharacterStream(int arg0, Reader arg1, long arg2) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateCharacterStream(int arg0, Reader arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateClob(String arg0, Reader arg1, long arg2) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateClob(String arg0, Reader arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateClob(String arg0, Clob arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateClob(int arg0, Reader arg1, long arg2) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateClob(int arg0, Reader arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateClob(int arg0, Clob arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateDate(String arg0, Date arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateDate(int arg0, Date arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateDouble(String arg0, double arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateDouble(int arg0, double arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateFloat(String arg0, float arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateFloat(int arg0, float arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateInt(String arg0, int arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateInt(int arg0, int arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateLong(String arg0, long arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateLong(int arg0, long arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNCharacterStream(String arg0, Reader arg1, long arg2) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNCharacterStream(String arg0, Reader arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNCharacterStream(int arg0, Reader arg1, long arg2) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNCharacterStream(int arg0, Reader arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNClob(String arg0, Reader arg1, long arg2) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNClob(String arg0, Reader arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNClob(String arg0, NClob arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNClob(int arg0, Reader arg1, long arg2) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNClob(int arg0, Reader arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNClob(int arg0, NClob arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNString(String arg0, String arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNString(int arg0, String arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNull(String arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNull(int arg0) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateObject(String arg0, Object arg1, int arg2) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateObject(String arg0, Object arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateObject(int arg0, Object arg1, int arg2) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateObject(int arg0, Object arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateRef(String arg0, Ref arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateRef(int arg0, Ref arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateRow() throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateRowId(String arg0, RowId arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateRowId(int arg0, RowId arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateSQLXML(String arg0, SQLXML arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateSQLXML(int arg0, SQLXML arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateShort(String arg0, short arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateShort(int arg0, short arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateString(String arg0, String arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateString(int arg0, String arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateTime(String arg0, Time arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateTime(int arg0, Time arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateTimestamp(String arg0, Timestamp arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void updateTimestamp(int arg0, Timestamp arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
