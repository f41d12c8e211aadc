package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;

import java.sql.SQLException;

/**
 * VarIntData represents a single integer (int) data value.
 */
public class VarIntData extends com.wm.dd.jdbc.sqlserverbase.IntData implements TokenHandler {

    /**
     * Type 58 has a one-byte length prefix, where zero means null.
     */
    public VarIntData(BaseConnection conn) {
        super(conn, 58);
    }

    /**
     * Reads a type 58 column value array from part of the specified TDS messages token array.
     */
    public void onToken(TdsMessage tdsMessage) throws SQLException {
        try {
            var message = tdsMessage.reader;

            short dataLength = message.readUnsignedByte();
            if (dataLength == 0) {
                isNull = true;
                // value is zeroed so that a null value reads as 0.
                value = 0;
            } else {
                isNull = false;
                // A length of 1 is read as an unsigned byte, 0 to 255. Any other nonzero length is
                // read as a signed short. For example, byte 0xFF gives 255, while bytes 0xFFFF
                // give -1.
                if (dataLength == 1) {
                    value = message.readUnsignedByte();
                } else {
                    value = message.readShort();
                }
            }
        } catch (com.wm.dd.sqlserverutil.UtilException ex) {
            throw connection.getErrorHandler().wrapException(ex);
        }

    }

    /**
     * Skips a type 58 column value in the specified TDS message.
     */
    public void onEnd(TdsMessage tdsMessage) throws SQLException {
        try {
            var message = tdsMessage.reader;
            // Skips exactly as many bytes as the prefix gives, and none for a null.
            short x = message.readUnsignedByte();
            if (x != 0)
                message.skip(x);
        } catch (com.wm.dd.sqlserverutil.UtilException ex) {
            throw connection.getErrorHandler().wrapException(ex);
        }
    }

    public void onTokenAt(TdsMessage tdsMessage, int len) throws SQLException {
        throw new SQLException(
                "It is a development-time error to call 'readVariantData' on this BaseData object.", "HY000");
    }
}
