/*
 * Reads a nullable integer column from a TDS message, choosing the read width from a one-byte
 * length prefix. onEnd skips a value of the same layout, and onTokenAt is not supported.
 */
package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;
import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.IntData;
import com.wm.dd.sqlserverutil.UtilException;

import java.sql.SQLException;

public final class NullableIntData extends IntData implements TokenHandler {
    public NullableIntData(BaseConnection connection) {
        super(connection, 52);
    }

    public void onToken(TdsMessage message) throws SQLException {
        try {
            TdsReader reader = message.reader;
            short length = reader.readUnsignedByte();
            // A zero length marks NULL, and value is also reset to 0 so no earlier number is left
            // behind.
            if (0 == length) {
                isNull = true;
                this.value = 0;
            } else {
                isNull = false;
                // Length 1 is read unsigned, length 2 as a short, and any other nonzero length,
                // such as 4, as an int.
                if (length == 1) {
                    this.value = reader.readUnsignedByte();
                } else if (length == 2) {
                    this.value = reader.readShort();
                } else {
                    this.value = reader.readInt();
                }
            }

        } catch (UtilException e) {
            throw connection.getErrorHandler().wrapException(e);
        }
    }

    public void onTokenAt(TdsMessage message, int type) throws SQLException {
        throw new SQLException("It is a development-time error to call 'readVariantData' on this BaseData object.", "HY000");
    }

    public void onEnd(TdsMessage message) throws SQLException {
        try {
            TdsReader reader = message.reader;
            short length = reader.readUnsignedByte();
            // The bytes are skipped without decoding, consuming exactly what onToken would read.
            if (0 != length) {
                reader.skip(length);
            }

        } catch (UtilException e) {
            throw connection.getErrorHandler().wrapException(e);
        }
    }
}
