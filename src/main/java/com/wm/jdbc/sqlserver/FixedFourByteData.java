package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.BaseData;
import com.wm.dd.jdbc.sqlserverbase.ByteArrayData;
import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;

import java.sql.SQLException;

/**
 * FixedFourByteData holds a fixed four-byte value.
 */
public class FixedFourByteData extends SmallDateTimeValue implements TokenHandler {
    /**
     * Type 153 is always 4 raw bytes with no prefix, so a read value is never null.
     */
    public FixedFourByteData(BaseConnection conn) {
        super(conn, 153);
    }

    /**
     * Reads a type 153 column value array from part of the specified TDS messages token array.
     */
    public void onToken(TdsMessage tdsMessage) throws SQLException {
        try {
            var message = tdsMessage.reader;

            message.readBytes(data, 0, 4);
            length = 4;
            isNull = false;
        } catch (com.wm.dd.sqlserverutil.UtilException ex) {
            throw connection.getErrorHandler().wrapException(ex);
        }
    }

    /**
     * Skips a type 153 column value in the specified TDS message.
     */
    public void onEnd(TdsMessage tdsMessage) throws SQLException {
        try {
            var message = tdsMessage.reader;

            message.skip(4);
        } catch (com.wm.dd.sqlserverutil.UtilException ex) {
            throw connection.getErrorHandler().wrapException(ex);
        }
    }

    /**
     * The width is fixed, so len is ignored.
     */
    public void onTokenAt(TdsMessage tdsMessage, int len) throws SQLException {
        onToken(tdsMessage);
    }

    @Override
    public BaseData copy() throws SQLException {
        // The copy carries length and the bytes. isNull keeps the new object's own default.
        ByteArrayData copy = new FixedFourByteData(connection);

        copy.length = length;

        // Copies only length bytes, so copy.data must be at least that long.
        System.arraycopy(data, 0, copy.data, 0, length);

        return copy;
    }
}
