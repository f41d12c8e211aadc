/*
 * Holds one column value from the server together with its metadata (JDBC type, length, precision,
 * scale, flags and collation), and answers the ColumnMetadata accessors from those fields. Only
 * the TDS connection is set here, taken from the pooled connection at construction; every other
 * field is public and written from outside. Text is produced on demand by decoding the raw bytes
 * through that connection.
 */
package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserver.SQLServerImplConnection;
import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.BaseData;
import com.wm.dd.jdbc.sqlserverbase.BaseDataValue;
import com.wm.dd.jdbc.sqlserverbase.ColumnMetadata;

import java.sql.SQLException;
import java.util.Properties;

public final class DataValue extends BaseDataValue implements ColumnMetadata {
    private static String footprint = "$Revision: #1 $";
    public byte[] rawValue;
    public String stringValue;
    public BaseData streamValue;
    public byte jdbcType;
    public int precision;
    public int scale;
    public TokenHandler listener;
    public ColumnValueSource typeInfo;
    public com.wm.dd.sqlserverutil.Collation collation;
    public boolean isNull;
    private com.wm.dd.jdbc.sqlserver.tds.TdsConnection tdsChannel;
    /**
     * The length the server gives for the column (its precision for decimals) and its flags.
     */
    public int length;
    public int flags;

    /**
     * The connection's implConnection must be an SQLServerImplConnection, otherwise this cast
     * throws.
     */
    public DataValue(BaseConnection pooledConnection) {
        this.tdsChannel = ((SQLServerImplConnection) pooledConnection.implConnection).tdsConnection;
    }

    @Override
    public String getStringValue() {
        // Stays null when neither rawValue nor the connection's default bytes are present;
        // rawValue takes precedence when both exist.
        String val = null;
        try {
            if (this.rawValue != null) {
                val = this.tdsChannel.decodeString(this.rawValue);
            } else if (this.tdsChannel.getDefaultBytes() != null) {
                val = this.tdsChannel.decodeString(this.tdsChannel.getDefaultBytes());
            }
        } catch (SQLException e) {
            // The checked SQLException is rethrown as an unchecked IllegalStateException carrying
            // it as cause, so this accessor declares no checked exception.
            throw new IllegalStateException(e);
        }
        return val;
    }

    @Override
    public int getJdbcType() {
        return this.jdbcType;
    }

    public int getLength() {
        return this.length;
    }

    public int getScale() {
        return this.scale;
    }

    public int getFlags() {
        return this.flags;
    }

    /**
     * The properties argument is not consulted; the stored collation is returned as is, possibly
     * null.
     */
    public com.wm.dd.sqlserverutil.Collation getCollation(Properties properties) {
        return this.collation;
    }
}
