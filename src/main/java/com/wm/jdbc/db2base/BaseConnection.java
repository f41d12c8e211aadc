/*
 * Implements java.sql.Connection in front of the impl connection. open hands impl the parsed
 * properties, and commit, rollback and close go on to impl, while statements and metadata come
 * from DriverSupport.classCreator. The stored properties also feed the typed getters, such as the
 * socket timeout and the Unicode and CCSID switches. The closed flag is set once by close and is
 * checked before any statement is created; auto-commit is tracked here, and turning it back on
 * commits through impl. Most other Connection methods throw SQLFeatureNotSupportedException.
 */
package com.wm.jdbc.db2base;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * The connection handed to the user. DriverSupport attaches the driver's impl connection, which
 * talks to the server, and the driver's name.
 */
public class BaseConnection implements Connection
{
    private static String footprint = "$Revision: #1 $";

    /**
     * commit, rollback, clearWarnings, getWarnings and getMetaData call it without a null check,
     * so they need it attached first.
     */
    public ConnectionBase impl;
    public String driverName;
    public int statementMode;
    public DriverMessages messages;
    /**
     * Set by open; before that getProperty returns null for every name and setProperty throws
     * NullPointerException.
     */
    public Properties properties;
    /**
     * Set only by close and never reset, so a closed connection stays closed.
     */
    boolean closed;
    /**
     * Only a local flag: setting it to false sends nothing to impl.
     */
    public boolean autoCommit = true;

    /**
     * Leaves every field at its default except autoCommit, which starts true.
     */
    public BaseConnection()
    {
    }

    /**
     * Opens the impl connection with the parsed properties.
     */
    void open(Properties properties, DriverMessages messages) throws SQLException
    {
        // Both are stored even when open then fails, so getProperty reflects this call either way.
        this.properties = properties;
        this.messages = messages;
        if (impl == null)
            throw messages.createException(6202, new String[] { driverName });
        // The Properties object passed here is the same one getProperty later reads.
        impl.open(this, properties);
    }

    public String getProperty(String name)
    {
        // Returns null both for an unset name and before open has stored the properties.
        return properties == null ? null : properties.getProperty(name);
    }

    public void setProperty(String name, String value)
    {
        properties.setProperty(name, value);
    }

    private boolean isSet(String name, boolean otherwise)
    {
        String value = getProperty(name);
        // Only a case-insensitive "true" counts as true: "TRUE" gives true, while "yes" or "1"
        // give false. The default applies only when the property is absent.
        return value == null ? otherwise : value.equalsIgnoreCase("true");
    }

    /**
     * The socket timeout in seconds (property socketTimeout), 0 for none.
     */
    public int getSocketTimeout()
    {
        String value = getProperty("socketTimeout");
        // Blanks around the value are trimmed, so " 30 " gives 30; an empty or non-numeric value
        // throws NumberFormatException.
        return value == null ? 0 : Integer.parseInt(value.trim());
    }

    /**
     * Whether the protocol trace shows the EBCDIC text of the bytes (property protocolTraceEbcdic).
     */
    public boolean isEbcdicTrace()
    {
        // Off unless the property is set.
        return isSet("protocolTraceEbcdic", false);
    }

    /**
     * Whether a double sent as text is written by Double.toString rather than DoubleFormatter
     * (property useJavaDoubleFormat).
     */
    public boolean useJavaDoubleFormat()
    {
        return isSet("useJavaDoubleFormat", false);
    }

    /**
     * Whether the session uses Unicode for the server's character data when the server gives no
     * CCSID (property unicode).
     */
    public boolean isUnicodeEnabled()
    {
        // Off when the property is absent.
        return isSet("unicode", false);
    }

    /**
     * Whether character data is converted between CCSIDs (property ccsidConversion); when it is
     * off, bytes pass through unchanged.
     */
    public boolean isCcsidConversionEnabled()
    {
        // Unlike the other switches this one defaults to true, so conversion stays on unless the
        // property holds something other than "true".
        return isSet("ccsidConversion", true);
    }

    public void close() throws SQLException
    {
        // Repeat calls do nothing; closed is set before impl.close, so the connection counts as
        // closed even when impl.close throws.
        if (!closed)
        {
            closed = true;
            if (impl != null)
                impl.close();
        }
    }

    public boolean isClosed()
    {
        // Reports only the local flag; impl is not asked.
        return closed;
    }

    public boolean isWrapperFor(Class<?> iface)
    {
        // True only for types this object itself implements; impl is not consulted.
        return iface.isInstance(this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        // Uses the same isInstance test, so unwrap(Connection.class) returns this object and an
        // unrelated interface throws.
        if (!iface.isInstance(this))
            throw new SQLFeatureNotSupportedException();
        return iface.cast(this);
    }

    public void abort(Executor executor) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void clearWarnings() throws SQLException
    {
        // The warnings live in impl's ExceptionFactory, so clearing them here empties what
        // getWarnings returns.
        impl.exceptionFactory.clearWarnings();
    }

    public void commit() throws SQLException
    {
        // Sent to impl whatever autoCommit and the closed flag say.
        impl.commit();
    }

    public Array createArrayOf(String s, Object[] objects) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public Blob createBlob() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public Clob createClob() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public NClob createNClob() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public SQLXML createSQLXML() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public Statement createStatement() throws SQLException
    {
        // Forward-only and read-only, then close-at-commit holdability from the overload below.
        return createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    }

    public Statement createStatement(int i, int i2) throws SQLException
    {
        return createStatement(i, i2, ResultSet.CLOSE_CURSORS_AT_COMMIT);
    }

    /**
     * A statement of the class the class creator gives; only forward-only, read-only results are
     * offered.
     */
    public Statement createStatement(int i, int i2, int i3) throws SQLException
    {
        // Checked before the result-set test, so a closed connection reports 6009 even for an
        // unsupported type.
        if (closed)
            throw messages.createException(6009, null);
        // Any other type or concurrency is refused, while the holdability i3 reaches the class
        // creator unchecked.
        if (i != ResultSet.TYPE_FORWARD_ONLY || i2 != ResultSet.CONCUR_READ_ONLY)
            throw new SQLFeatureNotSupportedException();
        return DriverSupport.classCreator.newStatementImpl(this, i, i2, i3);
    }

    public Struct createStruct(String s, Object[] objects) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean getAutoCommit() throws SQLException
    {
        // Reflects only the local flag kept by setAutoCommit.
        return autoCommit;
    }

    public String getCatalog() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public Properties getClientInfo() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public String getClientInfo(String s) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getHoldability() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public DatabaseMetaData getMetaData() throws SQLException
    {
        // Not guarded by the closed flag, unlike createStatement.
        return DriverSupport.classCreator.newMetaData(this, impl.getMetaDataInfo());
    }

    public int getNetworkTimeout() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public String getSchema() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getTransactionIsolation() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public Map<String, Class<?>> getTypeMap() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The warnings the driver added to the impl connection's ExceptionFactory.
     */
    public SQLWarning getWarnings() throws SQLException
    {
        // Not guarded by the closed flag; impl must be set.
        return impl.exceptionFactory.getWarnings();
    }

    public boolean isReadOnly() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean isValid(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public String nativeSQL(String s) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public CallableStatement prepareCall(String s) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public CallableStatement prepareCall(String s, int i, int i2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public CallableStatement prepareCall(String s, int i, int i2, int i3) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public PreparedStatement prepareStatement(String s) throws SQLException
    {
        // The chain ends in the four-argument overload with close-at-commit holdability.
        return prepareStatement(s, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    }

    public PreparedStatement prepareStatement(String s, String[] names) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public PreparedStatement prepareStatement(String s, int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public PreparedStatement prepareStatement(String s, int i, int i2) throws SQLException
    {
        return prepareStatement(s, i, i2, ResultSet.CLOSE_CURSORS_AT_COMMIT);
    }

    /**
     * A prepared statement of the class the class creator gives, forward-only and read-only like
     * createStatement's.
     */
    public PreparedStatement prepareStatement(String s, int i, int i2, int i3) throws SQLException
    {
        // Same closed check and result-set limits as createStatement; the class creator then
        // builds the helper from the SQL text.
        if (closed)
            throw messages.createException(6009, null);
        if (i != ResultSet.TYPE_FORWARD_ONLY || i2 != ResultSet.CONCUR_READ_ONLY)
            throw new SQLFeatureNotSupportedException();
        return DriverSupport.classCreator.newStatementHelper(this, s, i, i2, i3);
    }

    public PreparedStatement prepareStatement(String s, int[] indexes) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void releaseSavepoint(Savepoint savepoint) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void rollback() throws SQLException
    {
        // Goes to impl whatever autoCommit says.
        impl.rollback();
    }

    public void rollback(Savepoint savepoint) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Turning auto-commit on commits the work done so far.
     */
    public void setAutoCommit(boolean b) throws SQLException
    {
        // Only a change from off to on commits: passing true while already true sends nothing, and
        // switching to false commits nothing.
        if (b && !autoCommit)
            impl.commit();
        // Set after the commit, so a failing commit leaves autoCommit unchanged.
        autoCommit = b;
    }

    public void setCatalog(String s) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setClientInfo(Properties properties) throws SQLClientInfoException
    {
        // Both setClientInfo overloads throw SQLClientInfoException, as their signatures require,
        // not SQLFeatureNotSupportedException.
        throw new SQLClientInfoException();
    }

    public void setClientInfo(String s, String s2) throws SQLClientInfoException
    {
        throw new SQLClientInfoException();
    }

    public void setHoldability(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setNetworkTimeout(Executor executor, int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setReadOnly(boolean b) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public Savepoint setSavepoint() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public Savepoint setSavepoint(String s) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setSchema(String s) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setTransactionIsolation(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void setTypeMap(Map<String, Class<?>> map) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

}
