/*
 * Reads a four-byte integer column value from the TDS stream into the inherited value field and
 * never reports null. onToken and onTokenAt both read it whatever the type, onEnd skips the same
 * four bytes unread, and getInt returns the last value read.
 */
package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;
import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.IntData;
import com.wm.dd.jdbc.sqlserverbase.ErrorHandler;
import com.wm.dd.sqlserverutil.UtilException;

import java.sql.SQLException;

public final class FixedIntData extends IntData implements TokenHandler {
    public FixedIntData(BaseConnection connection) {
        super(connection, 51);
    }

    @Override
    public int getInt(ErrorHandler handler) throws SQLException {
        return this.value;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    public void onToken(TdsMessage message) throws SQLException {
        try {
            this.value = message.reader.readInt();
        } catch (UtilException e) {
            throw connection.getErrorHandler().wrapException(e);
        }
    }

    public void onEnd(TdsMessage message) throws SQLException {
        try {
            // Skipping the four bytes that readInt would consume keeps the reader positioned at
            // the next column.
            message.reader.skip(4);
        } catch (UtilException e) {
            throw connection.getErrorHandler().wrapException(e);
        }
    }

    public void onTokenAt(TdsMessage message, int type) throws SQLException {
        this.onToken(message);
    }
}
