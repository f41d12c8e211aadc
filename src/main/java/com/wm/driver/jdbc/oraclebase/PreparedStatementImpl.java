/*
 * Turns JDBC call escapes into anonymous BEGIN ... END blocks and gives index-based access to out
 * parameters. init rewrites the prepared text through callText and hands it, with the result-set
 * settings of the owning StatementImpl, to the inherited init. registerOutParameter binds an
 * OutParameter into a slot. After execution each supported getter goes through out, which checks
 * the slot in the inherited outValues array and remembers it in lastValue so wasNull can report on
 * it. Lookups by parameter name, Calendar variants, streams, LOBs and arrays throw
 * SQLFeatureNotSupportedException.
 */
package com.wm.driver.jdbc.oraclebase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLType;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A call of a procedure or function, prepared from a statement: "{? = call f(?)}" runs as the block
 * "BEGIN ? := f(?); END;" and "{call p(?)}" as "BEGIN p(?); END;". The getters read the out
 * parameters the server set.
 */
public class PreparedStatementImpl extends ParameterizedStatementImpl implements CallableStatement {
    private static String footprint = "$Revision: #1 $";

	/**
	 * Matches the whole trimmed text of a function call such as "{ ? = CALL pkg.f(?, ?) }". Case
	 * is ignored, and DOTALL lets the argument list span lines. The lazy group followed by \\s*
	 * keeps spaces before the closing brace out of group 1, which here is "pkg.f(?, ?)".
	 */
	private static final Pattern FUNCTION = Pattern.compile("\\{\\s*\\?\\s*=\\s*call\\s+(.*?)\\s*\\}", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	/**
	 * The procedure form "{call p(?)}" needs "call" right after the opening brace, so text with a
	 * leading "? =" never matches it and the two patterns cannot both apply.
	 */
	private static final Pattern PROCEDURE = Pattern.compile("\\{\\s*call\\s+(.*?)\\s*\\}", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/**
	 * The statement this call was prepared from; init copies its connection and its result-set
	 * type, concurrency and holdability into the inherited state.
	 */
	public StatementImpl statement;
	/**
	 * Kept after init; only its sql text is read here, and only before rewriting.
	 */
	public PrepareProperties prepareProperties;
	/**
	 * Value found by the most recent successful out lookup, consulted by wasNull; null until a
	 * getter has found a slot.
	 */
	private Value lastValue;

	/**
	 * Leaves every field null, so init must run before any other call.
	 */
	public PreparedStatementImpl() {
	}

	public PreparedStatementImpl(StatementImpl statement, StatementContext context, PrepareProperties prepareProperties) {
		init(statement, context, prepareProperties);
	}

	public void init(StatementImpl statement, StatementContext context, PrepareProperties prepareProperties) {
		// The parent prepares the rewritten text, not prepareProperties.sql itself. statement and
		// prepareProperties must be non-null because both are dereferenced here; a null sql passes
		// through callText as null.
		init(statement.connection, callText(prepareProperties.sql), statement.resultSetType, statement.resultSetConcurrency,
			statement.resultSetHoldability, true, context, null);
		// These two fields are assigned only after the inherited init returns, so if that call
		// throws they keep their earlier values.
		this.statement = statement;
		this.prepareProperties = prepareProperties;
	}

	/**
	 * Rewrites escape syntax into a block and returns anything else unchanged: "{?=call f(?)}"
	 * gives "BEGIN ? := f(?); END;", while "SELECT 1" comes back as given, untrimmed.
	 */
	static String callText(String sql) {
		if (sql == null)
			return null;
		// matches() requires the whole trimmed text to fit. A call followed by more text, such as
		// "{call p} ;", therefore matches neither pattern and is returned as is.
		Matcher m = FUNCTION.matcher(sql.trim());
		if (m.matches())
			return "BEGIN ? := " + m.group(1) + "; END;";
		m = PROCEDURE.matcher(sql.trim());
		if (m.matches())
			return "BEGIN " + m.group(1) + "; END;";
		return sql;
	}

	/**
	 * Binds an OutParameter carrying the requested java.sql.Types code into the slot through the
	 * inherited set, the same call used to bind in values.
	 */
	public void registerOutParameter(int index, int sqlType) throws SQLException {
		set(index, new OutParameter(sqlType));
	}

	/**
	 * The 1-based index follows the JDBC convention. Error 6205, carrying the index, is raised
	 * when outValues is null, when the index is outside 1..outValues.length, or when that slot
	 * holds null. With two slots, out(0) and out(3) both fail.
	 */
	private Value out(int index) throws SQLException {
		checkOpen();
		if (outValues == null || index < 1 || index > outValues.length || outValues[index - 1] == null)
			throw getErrors().createException(6205, new String[] { Integer.toString(index) });
		// Saved before any conversion, so if a getter's conversion then throws, wasNull still
		// reports on this value. A lookup that fails above leaves the previous value in place.
		lastValue = outValues[index - 1];
		return lastValue;
	}

	/**
	 * Returns false before any successful lookup instead of raising an error.
	 */
	public boolean wasNull() {
		return lastValue != null && lastValue.isNull;
	}

	/**
	 * Every typed getter below follows this pattern: find the slot through out, then let the Value
	 * convert itself, passing it the connection's error messages.
	 */
	public String getString(int index) throws SQLException {
		Value v = out(index);
		ErrorMessages errors = getErrors();
		return v.getString(-1, errors);
	}

	public boolean getBoolean(int index) throws SQLException {
		Value v = out(index);
		ErrorMessages errors = getErrors();
		return v.getBoolean(errors);
	}

	public byte getByte(int index) throws SQLException {
		Value v = out(index);
		ErrorMessages errors = getErrors();
		return v.getByte(errors);
	}

	public short getShort(int index) throws SQLException {
		Value v = out(index);
		ErrorMessages errors = getErrors();
		return v.getShort(errors);
	}

	public int getInt(int index) throws SQLException {
		Value v = out(index);
		ErrorMessages errors = getErrors();
		return v.getInt(errors);
	}

	public long getLong(int index) throws SQLException {
		Value v = out(index);
		ErrorMessages errors = getErrors();
		return v.getLong(errors);
	}

	public float getFloat(int index) throws SQLException {
		Value v = out(index);
		ErrorMessages errors = getErrors();
		return v.getFloat(errors);
	}

	public double getDouble(int index) throws SQLException {
		Value v = out(index);
		ErrorMessages errors = getErrors();
		return v.getDouble(errors);
	}

	public BigDecimal getBigDecimal(int index) throws SQLException {
		Value v = out(index);
		ErrorMessages errors = getErrors();
		return v.getBigDecimal(errors);
	}

	public byte[] getBytes(int index) throws SQLException {
		Value v = out(index);
		ErrorMessages errors = getErrors();
		return v.getBytes(-1, null, errors);
	}

	public Date getDate(int index) throws SQLException {
		Value v = out(index);
		ErrorMessages errors = getErrors();
		return v.getDate(-1, errors);
	}

	public Time getTime(int index) throws SQLException {
		Value v = out(index);
		ErrorMessages errors = getErrors();
		return v.getTime(-1, errors);
	}

	public Timestamp getTimestamp(int index) throws SQLException {
		Value v = out(index);
		ErrorMessages errors = getErrors();
		return v.getTimestamp(-1, errors);
	}

	public Object getObject(int index) throws SQLException {
		Value v = out(index);
		ErrorMessages errors = getErrors();
		// Passes 0 in the two positions where ResultSetImpl.getObject passes the column's SQL type
		// and scale; an out slot has no column descriptor to take them from.
		return v.getObject(-1, 0, 0, connection, errors);
	}

	/**
	 * From here on, every named lookup and the array, LOB, stream, Calendar, typed and mapped
	 * getObject variants throw SQLFeatureNotSupportedException; only the int-indexed getters above
	 * read out values.
	 */
	public Array getArray(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Array getArray(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public BigDecimal getBigDecimal(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public BigDecimal getBigDecimal(int arg0, int arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Blob getBlob(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Blob getBlob(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean getBoolean(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public byte getByte(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public byte[] getBytes(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Reader getCharacterStream(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Reader getCharacterStream(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Clob getClob(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Clob getClob(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Date getDate(String arg0, Calendar arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Date getDate(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Date getDate(int arg0, Calendar arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public double getDouble(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public float getFloat(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int getInt(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public long getLong(String arg0) throws SQLException {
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

	public Object getObject(String arg0) throws SQLException {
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

	public RowId getRowId(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public RowId getRowId(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public SQLXML getSQLXML(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public SQLXML getSQLXML(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public short getShort(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public String getString(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Time getTime(String arg0, Calendar arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Time getTime(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Time getTime(int arg0, Calendar arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Timestamp getTimestamp(String arg0, Calendar arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Timestamp getTimestamp(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Timestamp getTimestamp(int arg0, Calendar arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public URL getURL(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public URL getURL(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Only the two-argument registerOutParameter(int, int) is supported; the forms with a scale or
	 * a type name, and every name-based form, throw.
	 */
	public void registerOutParameter(String arg0, int arg1, String arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void registerOutParameter(String arg0, int arg1, int arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void registerOutParameter(String arg0, int arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void registerOutParameter(int arg0, int arg1, String arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void registerOutParameter(int arg0, int arg1, int arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Every setter that takes a parameter name throws; values are bound by index through the
	 * inherited setters.
	 */
	public void setAsciiStream(String arg0, InputStream arg1, int arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setAsciiStream(String arg0, InputStream arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setAsciiStream(String arg0, InputStream arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setBigDecimal(String arg0, BigDecimal arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setBinaryStream(String arg0, InputStream arg1, int arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setBinaryStream(String arg0, InputStream arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setBinaryStream(String arg0, InputStream arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setBlob(String arg0, InputStream arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setBlob(String arg0, InputStream arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setBlob(String arg0, Blob arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setBoolean(String arg0, boolean arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setByte(String arg0, byte arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setBytes(String arg0, byte[] arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setCharacterStream(String arg0, Reader arg1, int arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setCharacterStream(String arg0, Reader arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setCharacterStream(String arg0, Reader arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setClob(String arg0, Reader arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setClob(String arg0, Reader arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setClob(String arg0, Clob arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setDate(String arg0, Date arg1, Calendar arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setDate(String arg0, Date arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setDouble(String arg0, double arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setFloat(String arg0, float arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setInt(String arg0, int arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setLong(String arg0, long arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setNCharacterStream(String arg0, Reader arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setNCharacterStream(String arg0, Reader arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setNClob(String arg0, Reader arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setNClob(String arg0, Reader arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setNClob(String arg0, NClob arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setNString(String arg0, String arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setNull(String arg0, int arg1, String arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setNull(String arg0, int arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setObject(String arg0, Object arg1, int arg2, int arg3) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setObject(String arg0, Object arg1, int arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setObject(String arg0, Object arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setRowId(String arg0, RowId arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setSQLXML(String arg0, SQLXML arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setShort(String arg0, short arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setString(String arg0, String arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setTime(String arg0, Time arg1, Calendar arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setTime(String arg0, Time arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setTimestamp(String arg0, Timestamp arg1, Calendar arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setTimestamp(String arg0, Timestamp arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setURL(String arg0, URL arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}
}
