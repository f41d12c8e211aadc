/*
 * Collects parameter values for a prepared statement and runs it through run, inherited from
 * StatementImpl, which hands this helper to the impl connection. Each setter stores a value and
 * its JDBC type at a 1-based index, growing the parallel arrays parameters and parameterTypes as
 * needed. The stream setters read the whole stream into memory before storing it. The three
 * execute methods all call run and then check whether a result set came back.
 * StatementImpl.execute(String) also reuses one helper for plain SQL texts by replacing its sql
 * before each run.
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
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Prepares the SQL of a statement of a connection and runs it with its parameters; a statement's
 * SQL text runs through one as well. The impl connection keeps the prepared statement on the
 * server in cursor.
 */
public class StatementHelper extends StatementImpl implements PreparedStatement
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Set by init and replaced by StatementImpl.execute(String) before each run of a plain
     * statement, so it holds the text of the most recent run.
     */
    public String sql;
    /**
     * The rows the statement changed, -1 while it has a result set.
     */
    public int updateCount = -1;
    /**
     * The impl connection's handle of the statement on the server.
     */
    public Object cursor;
    /**
     * The parameter values (null for SQL NULL) and the JDBC type each was set as.
     */
    public Object[] parameters = new Object[0];
    /**
     * set keeps this the same length as parameters; a slot skipped when the arrays grow holds null
     * with type 0 (Types.NULL).
     */
    public int[] parameterTypes = new int[0];

    /**
     * Leaves connection and sql null; init must run before the helper is used.
     */
    public StatementHelper()
    {
    }

    public StatementHelper(BaseConnection connection, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        init(connection, sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    /**
     * Runs the statement init with isInternal false first, so the connection and result set
     * settings are in place before the SQL is recorded.
     */
    public void init(BaseConnection connection, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        init(connection, resultSetType, resultSetConcurrency, resultSetHoldability, false);
        this.sql = sql;
    }

    /**
     * Indexes below 1 fail with SQLSTATE 07009. An index above the current length grows both
     * arrays to exactly that length: setting index 3 on empty arrays gives length 3, with slots 1
     * and 2 null and type 0. Setting the same index again overwrites it.
     */
    private void set(int i, Object value, int type) throws SQLException
    {
        if (i < 1)
            throw new SQLException("The parameter index " + i + " is out of range.", "07009");
        if (i > parameters.length)
        {
            parameters = java.util.Arrays.copyOf(parameters, i);
            parameterTypes = java.util.Arrays.copyOf(parameterTypes, i);
        }
        parameters[i - 1] = value;
        parameterTypes[i - 1] = type;
    }

    /**
     * Both arrays become empty, so the next set call regrows them from length 0.
     */
    public void clearParameters() throws SQLException
    {
        parameters = new Object[0];
        parameterTypes = new int[0];
    }

    public void setNull(int i, int sqlType) throws SQLException
    {
        set(i, null, sqlType);
    }

    /**
     * A boolean travels as the integer 1 or 0 typed SMALLINT, so true is stored as 1.
     */
    public void setBoolean(int i, boolean b) throws SQLException
    {
        set(i, b ? 1 : 0, Types.SMALLINT);
    }

    /**
     * Widened to an Integer, the same boxed type setInt stores, but typed SMALLINT.
     */
    public void setShort(int i, short s) throws SQLException
    {
        set(i, (int) s, Types.SMALLINT);
    }

    public void setInt(int i, int value) throws SQLException
    {
        set(i, value, Types.INTEGER);
    }

    public void setLong(int i, long l) throws SQLException
    {
        set(i, l, Types.BIGINT);
    }

    /**
     * Widened to a Double typed REAL, so 0.1f is stored as 0.10000000149011612.
     */
    public void setFloat(int i, float f) throws SQLException
    {
        set(i, (double) f, Types.REAL);
    }

    public void setDouble(int i, double d) throws SQLException
    {
        set(i, d, Types.DOUBLE);
    }

    public void setBigDecimal(int i, BigDecimal bigDecimal) throws SQLException
    {
        set(i, bigDecimal, Types.DECIMAL);
    }

    public void setString(int i, String string) throws SQLException
    {
        set(i, string, Types.VARCHAR);
    }

    public void setBytes(int i, byte[] bytes) throws SQLException
    {
        set(i, bytes, Types.VARBINARY);
    }

    public void setDate(int i, Date date) throws SQLException
    {
        set(i, date, Types.DATE);
    }

    public void setTime(int i, Time time) throws SQLException
    {
        set(i, time, Types.TIME);
    }

    public void setTimestamp(int i, Timestamp timestamp) throws SQLException
    {
        set(i, timestamp, Types.TIMESTAMP);
    }

    /**
     * Stored unchanged with type OTHER; the impl connection must be able to send whatever class it
     * is.
     */
    public void setObject(int i, Object object) throws SQLException
    {
        set(i, object, Types.OTHER);
    }

    /**
     * A BLOB parameter of the length bytes of the stream; a stream that ends before them fails
     * with 6031.
     */
    public void setBinaryStream(int i, java.io.InputStream inputStream, long l) throws SQLException
    {
        try
        {
            // readNBytes blocks until it has l bytes or reaches the end of the stream, so a
            // shorter array means the stream ended early.
            byte[] bytes = inputStream.readNBytes((int) l);
            // This SQLException is not caught by the IOException handler below, so the caller
            // receives error 6031 itself.
            if (bytes.length < l)
                throw connection.messages.createException(6031);
            set(i, bytes, Types.BLOB);
        }
        catch (java.io.IOException e)
        {
            // A read failure becomes an SQLException with SQLSTATE HY000 that keeps the
            // IOException as its cause.
            throw new SQLException(e.getMessage(), "HY000", e);
        }
    }

    /**
     * The int length is widened and handled by the long overload.
     */
    public void setBinaryStream(int i, java.io.InputStream inputStream, int i2) throws SQLException
    {
        setBinaryStream(i, inputStream, (long) i2);
    }

    /**
     * A CLOB parameter of the length characters of the reader, read through LengthLimitedReader,
     * which fails with 6031 when the reader holds another length.
     */
    public void setCharacterStream(int i, java.io.Reader reader, long l) throws SQLException
    {
        // The text is gathered in 8192-character chunks; the loop ends when read returns -1 at the
        // end of the reader.
        StringBuilder text = new StringBuilder();
        char[] chars = new char[8192];
        // Try-with-resources closes the limited reader even when reading fails, and any failure on
        // close is handled by the same catch.
        try (java.io.Reader limited = new LengthLimitedReader(reader, l, connection, connection.messages))
        {
            for (int n; (n = limited.read(chars, 0, chars.length)) > 0;)
                text.append(chars, 0, n);
        }
        catch (java.io.IOException e)
        {
            // Any IOException from reading or closing, including a length mismatch, becomes
            // SQLSTATE HY000 with vendor code 6031. The parameter is set only after the whole
            // reader has been read and closed.
            throw new SQLException(e.getMessage(), "HY000", 6031, e);
        }
        set(i, text.toString(), Types.CLOB);
    }

    public void setCharacterStream(int i, java.io.Reader reader, int i2) throws SQLException
    {
        setCharacterStream(i, reader, (long) i2);
    }

    /**
     * run closes any earlier result and sends this helper, with its current parameters, to the
     * impl connection; true means a result set came back.
     */
    public boolean execute() throws SQLException
    {
        return run(this);
    }

    /**
     * Fails with SQLSTATE 07000 when the statement gave no result set.
     */
    public ResultSet executeQuery() throws SQLException
    {
        return resultSet(run(this));
    }

    /**
     * Fails with SQLSTATE 07000 when a result set came back, and closes that result first.
     */
    public int executeUpdate() throws SQLException
    {
        return updateCount(run(this));
    }

    /**
     * This setter and the other throwing setters below store nothing; values must go through the
     * typed setters above.
     */
    public void setByte(int i, byte b) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setAsciiStream(int i, java.io.InputStream inputStream, int i2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setUnicodeStream(int i, java.io.InputStream inputStream, int i2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setObject(int i, Object object, int i2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setRef(int i, java.sql.Ref ref) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setBlob(int i, java.sql.Blob blob) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setClob(int i, java.sql.Clob clob) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setArray(int i, java.sql.Array array) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The column description is not available before the statement runs; it can be read only from
     * a result set.
     */
    public java.sql.ResultSetMetaData getMetaData() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setDate(int i, java.sql.Date date, java.util.Calendar calendar) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setTime(int i, java.sql.Time time, java.util.Calendar calendar) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setTimestamp(int i, java.sql.Timestamp timestamp, java.util.Calendar calendar) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setNull(int i, int i2, String string) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setURL(int i, java.net.URL uRL) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public java.sql.ParameterMetaData getParameterMetaData() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setRowId(int i, java.sql.RowId rowId) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setNString(int i, String string) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setNCharacterStream(int i, java.io.Reader reader, long l) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setNClob(int i, java.sql.NClob nClob) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setClob(int i, java.io.Reader reader, long l) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setBlob(int i, java.io.InputStream inputStream, long l) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setNClob(int i, java.io.Reader reader, long l) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setSQLXML(int i, java.sql.SQLXML sQLXML) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setObject(int i, Object object, int i2, int i3) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setAsciiStream(int i, java.io.InputStream inputStream, long l) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setAsciiStream(int i, java.io.InputStream inputStream) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setBinaryStream(int i, java.io.InputStream inputStream) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setCharacterStream(int i, java.io.Reader reader) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setNCharacterStream(int i, java.io.Reader reader) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setClob(int i, java.io.Reader reader) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setBlob(int i, java.io.InputStream inputStream) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setNClob(int i, java.io.Reader reader) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Only one parameter set is held in parameters at a time, so batching is not offered.
     */
    public void addBatch() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }
}
