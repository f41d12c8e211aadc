package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.BaseDataValue;

import java.sql.SQLException;

public final class DataValue extends BaseDataValue {
    private static String footprint = "$Revision: #1 $";
    public byte[] rawValue;
    public String stringValue;
    public com.wm.dd.jdbc.sqlserverbase.ColumnValue streamValue;
    public byte jdbcType;
    public int precision;
    public int scale;
    public TokenHandler listener;
    public ColumnValueSource typeInfo;
    public com.wm.dd.sqlserverutil.Collation collation;
    public boolean isNull;
    private com.wm.dd.jdbc.sqlserver.tds.TdsConnection tdsChannel;

    /**
     * The connection's exceptionFactory must be an SQLServerImplConnection, otherwise this cast
     * throws.
     */
    public DataValue(BaseConnection pooledConnection) {
        this.tdsChannel = ((SQLServerImplConnection) pooledConnection.exceptionFactory).tdsConnection;
    }

    @Override
    public String getStringValue() {
        String val = null;
        try {
            if (this.rawValue != null) {
                val = this.tdsChannel.decodeString(this.rawValue);
            } else if (this.tdsChannel.getDefaultBytes() != null) {
                val = this.tdsChannel.decodeString(this.tdsChannel.getDefaultBytes());
            }
        } catch (SQLException e) {
        }
        return val;
    }

    @Override
    public int getJdbcType() {
        return this.jdbcType;
    }
}
