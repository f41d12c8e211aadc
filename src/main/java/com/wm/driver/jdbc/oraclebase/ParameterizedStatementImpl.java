/*
 * Implements PreparedStatement by keeping parameter values in an array, one slot per index, and
 * passing the SQL with that array to the inherited run on each execute. Setters store the Java
 * value as given, while streams are first read fully into a SerialBlob or SerialClob. executeQuery
 * and executeUpdate both call execute and then check which kind of result it produced. Batches,
 * metadata and many typed setters throw SQLFeatureNotSupportedException.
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
import java.util.Arrays;
import java.util.Calendar;

/**
 * A statement with parameters: the values set on it go to the server with its SQL each time it
 * runs.
 */
public class ParameterizedStatementImpl extends StatementImpl implements PreparedStatement {
    private static String footprint = "$Revision: #1 $";

	public String sql;
	public boolean isParameterizedQuery;
	public StatementContext context;
	public String[] columnNames;
	/**
	 * Starts empty and grows in set; a slot that was never set holds null, the same as one given
	 * to setNull.
	 */
	protected Object[] parameters = new Object[0];

	public ParameterizedStatementImpl() {
	}

	public ParameterizedStatementImpl(BaseConnection connection, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability, boolean isParameterizedQuery, StatementContext context, String[] columnNames) {
		init(connection, sql, resultSetType, resultSetConcurrency, resultSetHoldability, isParameterizedQuery, context, columnNames);
	}

	public void init(BaseConnection connection, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability, boolean isParameterizedQuery, StatementContext context, String[] columnNames) {
		// The inherited five-argument init sets up the shared statement state first; the fields
		// for this statement are kept afterwards for execute.
		init(connection, resultSetType, resultSetConcurrency, resultSetHoldability, false);
		this.sql = sql;
		this.isParameterizedQuery = isParameterizedQuery;
		this.context = context;
		this.columnNames = columnNames;
	}

	/**
	 * index counts from 1.
	 */
	protected void set(int index, Object value) throws SQLException {
		// A closed statement fails here before the index is looked at.
		checkOpen();
		// Indexes below 1 fail with 6205, whose message names the index.
		if (index < 1)
			throw getErrors().createException(6205, new String[] { Integer.toString(index) });
		// The array grows to exactly index, e.g. setting index 5 on an empty statement makes 5
		// slots with 1 to 4 null; nothing compares index with the markers in sql.
		if (index > parameters.length)
			parameters = Arrays.copyOf(parameters, index);
		// Index 1 is slot 0.
		parameters[index - 1] = value;
	}

	/**
	 * sqlType is dropped, so a null slot carries no type.
	 */
	public void setNull(int index, int sqlType) throws SQLException {
		set(index, null);
	}

	public void setObject(int index, Object value) throws SQLException {
		set(index, value);
	}

	/**
	 * A fresh empty array is made, so later sets regrow it from nothing.
	 */
	public void clearParameters() {
		parameters = new Object[0];
	}

	/**
	 * Each run sends the current array, so values stay set for the next execute until they are
	 * cleared or overwritten.
	 */
	public boolean execute() throws SQLException {
		return run(sql, parameters);
	}

	public ResultSet executeQuery() throws SQLException {
		// The statement has already run when a result with no rows cursor fails with 6206.
		if (!execute())
			throw getErrors().createException(6206);
		return getResultSet();
	}

	public int executeUpdate() throws SQLException {
		// A run that produced a result set fails with 6207 after running; otherwise updateCount is
		// whatever run left there.
		if (execute())
			throw getErrors().createException(6207);
		return updateCount;
	}

	/**
	 * Primitives are boxed, e.g. to Integer here, so the Java type of the slot is the only type
	 * information sent with it.
	 */
	public void setInt(int index, int value) throws SQLException {
		set(index, value);
	}

	public void setLong(int index, long value) throws SQLException {
		set(index, value);
	}

	public void setShort(int index, short value) throws SQLException {
		set(index, value);
	}

	public void setByte(int index, byte value) throws SQLException {
		set(index, value);
	}

	public void setBoolean(int index, boolean value) throws SQLException {
		set(index, value);
	}

	public void setFloat(int index, float value) throws SQLException {
		set(index, value);
	}

	public void setDouble(int index, double value) throws SQLException {
		set(index, value);
	}

	public void setBigDecimal(int index, BigDecimal value) throws SQLException {
		set(index, value);
	}

	public void setString(int index, String value) throws SQLException {
		set(index, value);
	}

	public void setBytes(int index, byte[] value) throws SQLException {
		set(index, value);
	}

	public void setDate(int index, Date value) throws SQLException {
		set(index, value);
	}

	public void setTimestamp(int index, Timestamp value) throws SQLException {
		set(index, value);
	}

	public void addBatch() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public ParameterMetaData getParameterMetaData() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setArray(int arg0, Array arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setAsciiStream(int arg0, InputStream arg1, int arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setAsciiStream(int arg0, InputStream arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setAsciiStream(int arg0, InputStream arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setBinaryStream(int arg0, InputStream arg1, int arg2) throws SQLException {
		// The int length is widened and handled by the long form.
		setBinaryStream(arg0, arg1, (long) arg2);
	}

	public void setBinaryStream(int arg0, InputStream arg1, long arg2) throws SQLException {
		// The stream is read to its end through LengthLimitedInputStream, which fails when the
		// byte count differs from arg2 (unless it is -1) or when the connection closes;
		// try-with-resources then closes it and with it arg1.
		try (InputStream in = new LengthLimitedInputStream(arg1, arg2, connection, getErrors())) {
			set(arg0, new javax.sql.rowset.serial.SerialBlob(in.readAllBytes()));
		} catch (java.io.IOException e) {
			// Any read failure, including a closed connection, becomes SQLState HY000 with code
			// 6031, and the slot is left unchanged.
			throw new SQLException(e.getMessage(), "HY000", 6031);
		}
	}

	public void setBinaryStream(int arg0, InputStream arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setBlob(int arg0, InputStream arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setBlob(int arg0, InputStream arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * The Blob itself is stored and read only when the statement runs.
	 */
	public void setBlob(int arg0, Blob arg1) throws SQLException {
		set(arg0, arg1);
	}

	public void setCharacterStream(int arg0, Reader arg1, int arg2) throws SQLException {
		// The int length is widened and handled by the long form.
		setCharacterStream(arg0, arg1, (long) arg2);
	}

	/**
	 * Characters are read in 8192-char parts through LengthLimitedReader, given arg2 and the
	 * connection, and the text is stored as a SerialClob only after the reader has closed without
	 * error.
	 */
	public void setCharacterStream(int arg0, Reader arg1, long arg2) throws SQLException {
		StringBuilder text = new StringBuilder();
		char[] part = new char[8192];
		try (Reader in = new LengthLimitedReader(arg1, arg2, connection, getErrors())) {
			// Only -1 ends the loop; a read that returns 0 appends nothing and reads again.
			for (int n = in.read(part, 0, part.length); n != -1; n = in.read(part, 0, part.length))
				text.append(part, 0, n);
		} catch (java.io.IOException e) {
			// Any read failure becomes SQLState HY000 with code 6031, and the slot is left
			// unchanged.
			throw new SQLException(e.getMessage(), "HY000", 6031);
		}
		set(arg0, new javax.sql.rowset.serial.SerialClob(text.toString().toCharArray()));
	}

	public void setCharacterStream(int arg0, Reader arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setClob(int arg0, Reader arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setClob(int arg0, Reader arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * The Clob itself is stored and read only when the statement runs.
	 */
	public void setClob(int arg0, Clob arg1) throws SQLException {
		set(arg0, arg1);
	}

	public void setDate(int arg0, Date arg1, Calendar arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setNCharacterStream(int arg0, Reader arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setNCharacterStream(int arg0, Reader arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setNClob(int arg0, Reader arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setNClob(int arg0, Reader arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setNClob(int arg0, NClob arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setNString(int arg0, String arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Only the two-argument setNull is supported; the type name form throws.
	 */
	public void setNull(int arg0, int arg1, String arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Only the two-argument setObject is supported; forms with a target type or scale throw.
	 */
	public void setObject(int arg0, Object arg1, int arg2, int arg3) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setObject(int arg0, Object arg1, int arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setRef(int arg0, Ref arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setRowId(int arg0, RowId arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setSQLXML(int arg0, SQLXML arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setTime(int arg0, Time arg1, Calendar arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setTime(int arg0, Time arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setTimestamp(int arg0, Timestamp arg1, Calendar arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setURL(int arg0, URL arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setUnicodeStream(int arg0, InputStream arg1, int arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}
}
