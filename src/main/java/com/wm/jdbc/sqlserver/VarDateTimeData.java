package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.BaseData;
import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;

import java.sql.SQLException;

/**
 * VarDateTimeData holds a variable length date/time value.
 */
public class VarDateTimeData extends DateTimeValue implements TokenHandler {
    /**
     * Type 165 has a one-byte length prefix, 0 to 255, where zero means null.
     */
    public VarDateTimeData(BaseConnection conn) {
        super(conn, 165);
    }

    /**
     * Reads a type 165 column value array from part of the specified TDS messages token array.
     */
    public void onToken(TdsMessage tdsMessage) throws SQLException {
        try {
            var message = tdsMessage.reader;
            var length = message.readUnsignedByte();
            if (0 != length) {
                // data must hold as many bytes as the prefix gives: 4 or 8.
                message.readBytes(data, 0, length);
                this.length = length;
                isNull = false;
            } else {
                // data and length keep the previous value's contents, and only isNull marks
                // the null.
                isNull = true;
            }
        } catch (com.wm.dd.sqlserverutil.UtilException ex) {
            throw connection.getErrorHandler().wrapException(ex);
        }
    }

    /**
     * Skips a type 165 column value in the specified TDS message.
     */
    public void onEnd(TdsMessage tdsMessage) throws SQLException {
        try {
            var message = tdsMessage.reader;
            short length = message.readUnsignedByte();
            if (length != 0)
                message.skip(length);
        } catch (com.wm.dd.sqlserverutil.UtilException ex) {
            throw connection.getErrorHandler().wrapException(ex);
        }
    }

    @Override
    public BaseData copy() throws SQLException {
        VarDateTimeData copy = new VarDateTimeData(connection);

        // A null copy carries no bytes. A non-null copy carries exactly length bytes.
        if (isNull) {
            copy.isNull = true;
        } else {
            copy.isNull = false;
            copy.length = length;

            System.arraycopy(data, 0, copy.data, 0, length);
        }

        return copy;
    }

    /**
     * Not supported for this type. It always throws with SQLSTATE HY000.
     */
    public void onTokenAt(TdsMessage tdsMessage, int len) throws SQLException {
        throw new SQLException(
                "It is a development-time error to call 'readVariantData' on this BaseData object.", "HY000");
    }
}
