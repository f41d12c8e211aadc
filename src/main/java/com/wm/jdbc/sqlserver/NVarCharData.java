package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;

import java.sql.SQLException;

/**
 * NVarCharData holds a variable-length Unicode (type 69) value.
 */
public class NVarCharData extends com.wm.dd.jdbc.sqlserverbase.CharData implements TokenHandler {

    /**
     * Unlike NCharData, no padding is applied, so charCount is exactly what the read returned.
     */
    public NVarCharData(BaseConnection conn, int length) {
        super(conn, 69, length);
    }

    /**
     * Reads a BINARY (69) column value array from part of the specified TDS messages token array.
     */
    public void onToken(TdsMessage tdsMessage) throws SQLException {
        try {
            var message = tdsMessage.reader;
            // This uses the same two-byte prefix as CHAR, with 65535 meaning null.
            int length = message.readUnsignedShort();
            // 65535 marks a null value
            if (65535 == length) {
                isNull = true;
            } else {
                message.converter = tdsMessage.context.encoding;
                charCount = message.readChars(length, chars);
                isNull = false;
            }
        } catch (com.wm.dd.sqlserverutil.UtilException ex) {
            throw connection.getErrorHandler().wrapException(ex);
        }
    }

    /**
     * Moves past the value. A null prefix has no data after it.
     */
    public void onEnd(TdsMessage tdsMessage) throws SQLException {
        try {
            var message = tdsMessage.reader;
            int length = message.readUnsignedShort();
            if (65535 != length)
                message.skip(length);
        } catch (com.wm.dd.sqlserverutil.UtilException ex) {
            throw connection.getErrorHandler().wrapException(ex);
        }
    }

    /**
     * Reads len characters with no prefix, so this path never produces a null.
     */
    public void onTokenAt(TdsMessage tdsMessage, int len) throws SQLException {
        try {
            tdsMessage.reader.converter = tdsMessage.context.encoding;
            charCount = tdsMessage.reader.readChars(len, chars);
            isNull = false;
        } catch (com.wm.dd.sqlserverutil.UtilException ex) {
            throw connection.getErrorHandler().wrapException(ex);
        }
    }
}
