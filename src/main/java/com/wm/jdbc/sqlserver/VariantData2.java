/*
 * Receives a length-prefixed byte value from the TDS stream into the inherited buffer. onToken
 * stores the bytes and their length, onEnd discards a value, copy duplicates the used bytes, and
 * onTokenAt always throws.
 */
package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;
import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.ByteArrayData;
import com.wm.dd.jdbc.sqlserverbase.BaseData;
import com.wm.dd.sqlserverutil.UtilException;

import java.sql.SQLException;

/**
 * Holds a length-prefixed value. A 1-byte length of zero marks SQL NULL; any other length is
 * copied into the fixed buffer sized by the base class.
 */
public class VariantData2 extends ByteArrayData implements TokenHandler {
    public VariantData2(BaseConnection baseConnection) {
        // Type code 158 and 255, the largest length a one-byte prefix can state, go to the base
        // class.
        super(baseConnection, 158, 255);
        // A new instance starts out non-NULL, unlike a value read with a zero prefix.
        isNull = false;
    }

    @Override
    public BaseData copy() throws SQLException {
        VariantData2 copy = new VariantData2(connection);
        if (isNull) {
            copy.isNull = true;
        } else {
            copy.isNull = false;
            copy.length = length;
            // Only the used length bytes are copied into the fresh instance.
            System.arraycopy(data, 0, copy.data, 0, length);
        }
        return copy;
    }

    @Override
    public void onToken(TdsMessage packet) throws SQLException {
        try {
            TdsReader reader = packet.reader;
            short valueLength = reader.readUnsignedByte();

            if (valueLength != 0) {
                // A prefix longer than the buffer is rejected before any bytes are read, leaving
                // the previous value in place.
                if (valueLength < 0 || valueLength > data.length) {
                    throw new SQLException("Invalid value length " + valueLength + " received from the server.", "HY000");
                }
                reader.readBytes(data, 0, valueLength);
                length = valueLength;
                isNull = false;
            } else {
                isNull = true;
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
