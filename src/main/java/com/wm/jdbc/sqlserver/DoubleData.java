/*
 * Reads a nullable floating-point column value from the TDS stream into the inherited doubleValue.
 * onToken decodes the length-prefixed value, onEnd consumes one without keeping it, and onTokenAt
 * always throws.
 */
package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;
import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.BaseFloat;
import com.wm.dd.sqlserverutil.UtilException;

import java.sql.SQLException;

/**
 * The value has a 1-byte length prefix. Zero means NULL, 4 means a single-precision float, and any
 * other length is read as an 8-byte double.
 */
public class DoubleData extends BaseFloat implements TokenHandler {
    public DoubleData(BaseConnection baseConnection) {
        super(baseConnection, 64);
    }

    @Override
    public void onToken(TdsMessage packet) throws SQLException {
        try {
            TdsReader reader = packet.reader;
            short valueLength = reader.readUnsignedByte();

            if (valueLength == 0) {
                isNull = true;
                // NULL also resets the stored value to 0.0, so no earlier row's number remains.
                doubleValue = 0.0;
            } else {
                isNull = false;

                // a 4-byte value is a single-precision float
                if (valueLength == 4) {
                    doubleValue = reader.readFloat();
                } else {
                    // Any nonzero length other than 4 reads eight bytes, whatever the prefix
                    // stated.
                    doubleValue = packet.reader.readDouble();
                }
            }
        } catch (UtilException e) {
            throw connection.getErrorHandler().wrapException(e);
        }
    }

    @Override
    public void onEnd(TdsMessage packet) throws SQLException {
        try {
            TdsReader reader = packet.reader;
            short valueLength = reader.readUnsignedByte();

            // Skip the value bytes.
            if (valueLength != 0) {
                reader.skip(valueLength);
            }
        } catch (UtilException e) {
            throw connection.getErrorHandler().wrapException(e);
        }
    }

    @Override
    public void onTokenAt(TdsMessage packet, int len) throws SQLException {
        throw new SQLException("It is a development-time error to call 'readVariantData' on this BaseData object.", "HY000");
    }
}
