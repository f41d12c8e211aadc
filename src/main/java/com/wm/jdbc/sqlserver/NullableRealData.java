/*
 * Reads a nullable float column where a one-byte width prefix of 0 marks null. onToken stores the
 * float and the null flag in the inherited fields, and onEnd consumes the same bytes without
 * keeping them. onTokenAt always throws, so this type cannot be read through the adjusted-length
 * path. Reader errors are wrapped by the connection's error handler.
 */
package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;

import java.sql.SQLException;

public class NullableRealData extends com.wm.dd.jdbc.sqlserverbase.FloatData implements TokenHandler {

    public NullableRealData(BaseConnection conn) {
        super(conn, 62);
    }

    public void onToken(TdsMessage tdsMessage) throws SQLException {
        try {
            var message = tdsMessage.reader;

            int width = message.readUnsignedByte();
            if (width == 0) {
                isNull = true;
                // A null value also resets floatValue to 0, so no earlier float is left behind.
                floatValue = 0.0F;
            } else {
                isNull = false;
                floatValue = message.readFloat();
            }
        } catch (com.wm.dd.sqlserverutil.UtilException ex) {
            throw connection.getErrorHandler().wrapException(ex);
        }
    }

    public void onTokenAt(TdsMessage tdsMessage, int len) throws SQLException {
        throw new SQLException(
                "It is a development-time error to call 'readVariantData' on this BaseData object.", "HY000");
    }

    public void onEnd(TdsMessage tdsMessage) throws SQLException {
        try {
            var message = tdsMessage.reader;

            // Width 0 has no payload; any other width is skipped byte for byte.
            short x = message.readUnsignedByte();
            if (x != 0)
                message.skip(x);
        } catch (com.wm.dd.sqlserverutil.UtilException ex) {
            throw connection.getErrorHandler().wrapException(ex);
        }
    }
}
