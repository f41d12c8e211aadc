/*
 * Decodes a fixed eight-byte floating-point column value, with no length prefix and no NULL
 * marker, into the inherited doubleValue.
 */
package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;
import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.BaseFloat;
import com.wm.dd.jdbc.sqlserverbase.ErrorHandler;
import com.wm.dd.sqlserverutil.UtilException;

import java.sql.SQLException;

public class FloatData extends BaseFloat implements TokenHandler {
    public FloatData(BaseConnection connection) {
        super(connection, 63);
    }

    @Override
    public void onToken(TdsMessage packet) throws SQLException {
        try {
            // Always reads exactly eight bytes; onEnd skips the same eight, and onTokenAt ignores
            // its len argument and reads eight as well.
            doubleValue = packet.reader.readDouble();
        } catch (UtilException e) {
            throw connection.getErrorHandler().wrapException(e);
        }
    }

    @Override
    public void onEnd(TdsMessage packet) throws SQLException {
        try {
            packet.reader.skip(8);
        } catch (UtilException e) {
            throw connection.getErrorHandler().wrapException(e);
        }
    }

    @Override
    public void onTokenAt(TdsMessage packet, int len) throws SQLException {
        onToken(packet);
    }

    @Override
    public boolean isVariableLength() {
        // Fixed width, matching the eight bytes every read consumes.
        return false;
    }

    @Override
    public double getDouble(ErrorHandler errorHandler) throws SQLException {
        // Returns the stored double directly; isNull is never set anywhere in this class.
        return doubleValue;
    }
}
