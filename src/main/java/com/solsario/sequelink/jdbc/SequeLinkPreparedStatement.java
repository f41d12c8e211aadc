/*
 * Collects the parameter values of one SQL text in a list, and hands the text and the list to the
 * run method inherited from SequeLinkStatement at each execution. The list outlives executions, so
 * values set once are sent again until they are replaced or cleared. Every typed setter boxes its
 * value and goes through setObject, and the declared SQL types are ignored. The setters for
 * streams, LOBs, calendars and other JDBC types throw SQLFeatureNotSupportedException.
 */
package com.solsario.sequelink.jdbc;

import com.solsario.sequelink.ssp.Message;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLType;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A statement whose parameters go out with its SQL at each execution.
 */
public class SequeLinkPreparedStatement extends SequeLinkStatement implements PreparedStatement
{
	private final String sql;
	/**
	 * Slot i holds parameter i + 1; a null slot stands both for a parameter never set and for one
	 * given setNull.
	 */
	private final List<Object> parameters = new ArrayList<Object>();

	SequeLinkPreparedStatement(SequeLinkConnection con, String sql, int resultSetType)
	{
		super(con, resultSetType);
		this.sql = sql;
	}

	public boolean execute() throws SQLException
	{
		// Answers what run reports: true when the statement gave a result set. The result set or
		// update count is then read through the inherited getters.
		return run(sql, parameters);
	}

	public ResultSet executeQuery() throws SQLException
	{
		// A statement that gives an update count instead of rows is refused here, after it has
		// already run on the server.
		if (!execute())
			throw Message.Gen.getSqlException(7414, "did not give");
		return getResultSet();
	}

	public int executeUpdate() throws SQLException
	{
		// This is the reverse check: rows from the statement make executeUpdate fail, again only
		// after the statement has run.
		if (execute())
			throw Message.Gen.getSqlException(7414, "gave");
		return getUpdateCount();
	}

	public void clearParameters() throws SQLException
	{
		// Drops every value, so the next execution sends no parameters unless they are set again.
		parameters.clear();
	}

	public void setObject(int index, Object value) throws SQLException
	{
		checkOpen();
		// Pads with nulls up to the 1-based index. Setting index 3 on an empty list adds three
		// nulls, then replaces slot 2; a lower index set later only replaces its own slot. An
		// index below 1 reaches set with a negative slot and throws IndexOutOfBoundsException.
		while (parameters.size() < index)
			parameters.add(null);
		parameters.set(index - 1, value);
	}

	public void setObject(int index, Object value, int sqlType) throws SQLException
	{
		// The sqlType is dropped; only the value, with its Java class, reaches the list.
		setObject(index, value);
	}

	public void setNull(int index, int sqlType) throws SQLException
	{
		// The type is dropped and the slot holds null, the same as an unset parameter padded by
		// setObject.
		setObject(index, null);
	}

	public void setBoolean(int index, boolean value) throws SQLException
	{
		// The primitive is autoboxed, so the list holds a Boolean; the typed setters below store
		// Byte, Short, Integer and so on in the same way.
		setObject(index, value);
	}

	public void setByte(int index, byte value) throws SQLException
	{
		setObject(index, value);
	}

	public void setShort(int index, short value) throws SQLException
	{
		setObject(index, value);
	}

	public void setInt(int index, int value) throws SQLException
	{
		setObject(index, value);
	}

	public void setLong(int index, long value) throws SQLException
	{
		setObject(index, value);
	}

	public void setFloat(int index, float value) throws SQLException
	{
		setObject(index, value);
	}

	public void setDouble(int index, double value) throws SQLException
	{
		setObject(index, value);
	}

	public void setBigDecimal(int index, BigDecimal value) throws SQLException
	{
		// A null reference goes into the list as it is, which has the same effect as setNull.
		setObject(index, value);
	}

	public void setString(int index, String value) throws SQLException
	{
		setObject(index, value);
	}

	public void setBytes(int index, byte[] value) throws SQLException
	{
		// The list holds the array itself, not a copy.
		setObject(index, value);
	}

	/**
	 * The java.sql.Date goes in unconverted; the Calendar overload below is not supported.
	 */
	public void setDate(int index, Date value) throws SQLException
	{
		setObject(index, value);
	}

	public void setTime(int index, Time value) throws SQLException
	{
		setObject(index, value);
	}

	public void setTimestamp(int index, Timestamp value) throws SQLException
	{
		setObject(index, value);
	}

	public void addBatch() throws SQLException
	{
		// Batching is not offered; each set of parameters needs its own execute.
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * No metadata is given before execution; it can be read from the result set that executeQuery
	 * returns.
	 */
	public ResultSetMetaData getMetaData() throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public ParameterMetaData getParameterMetaData() throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void setArray(int arg0, Array arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void setAsciiStream(int arg0, InputStream arg1, int arg2) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void setAsciiStream(int arg0, InputStream arg1, long arg2) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void setAsciiStream(int arg0, InputStream arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void setBinaryStream(int arg0, InputStream arg1, int arg2) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void setBinaryStream(int arg0, InputStream arg1, long arg2) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void setBinaryStream(int arg0, InputStream arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void setBlob(int arg0, InputStream arg1, long arg2) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void setBlob(int arg0, InputStream arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void setBlob(int arg0, Blob arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void setCharacterStream(int arg0, Reader arg1, int arg2) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void setCharacterStream(int arg0, Reader arg1, long arg2) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void setCharacterStream(int arg0, Reader arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void setClob(int arg0, Reader arg1, long arg2) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void setClob(int arg0, Reader arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void setClob(int arg0, Clob arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Only the calendar-less date, time and timestamp setters work; these calendar forms throw.
	 */
	public void setDate(int arg0, Date arg1, Calendar arg2) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void setNCharacterStream(int arg0, Reader arg1, long arg2) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void setNCharacterStream(int arg0, Reader arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void setNClob(int arg0, Reader arg1, long arg2) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void setNClob(int arg0, Reader arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void setNClob(int arg0, NClob arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * National-character strings are refused, unlike setString.
	 */
	public void setNString(int arg0, String arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * The setNull form that takes a type name is refused, while the two-argument form works.
	 */
	public void setNull(int arg0, int arg1, String arg2) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * A scale or length is not taken; use the two- or three-argument setObject instead.
	 */
	public void setObject(int arg0, Object arg1, int arg2, int arg3) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void setRef(int arg0, Ref arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void setRowId(int arg0, RowId arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void setSQLXML(int arg0, SQLXML arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void setTime(int arg0, Time arg1, Calendar arg2) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void setTimestamp(int arg0, Timestamp arg1, Calendar arg2) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void setURL(int arg0, URL arg1) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void setUnicodeStream(int arg0, InputStream arg1, int arg2) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
