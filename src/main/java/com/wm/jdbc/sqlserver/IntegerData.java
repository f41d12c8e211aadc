package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.BaseData;
import com.wm.dd.jdbc.sqlserverbase.ByteArrayData;
import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;

import java.sql.SQLException;

/**
 * IntegerData represents a single integer (int) data value.
 */
public class IntegerData extends IntegerValue implements TokenHandler {

    /**
     * Type 65 is four raw bytes with no prefix, kept unconverted in data, and it is never null.
     */
    public IntegerData(BaseConnection conn) {
        super(conn, 65);
    }

    /**
     * Reads a type 65 column value array from part of the specified TDS messages token array.
     */
    public void onToken(TdsMessage tdsMessage) throws SQLException {
        try {
            TdsReader tdsReader = tdsMessage.reader;
            // Only the bytes are filled here; length stays 4.
            tdsReader.readBytes(data, 0, 4);
        } catch (com.wm.dd.sqlserverutil.UtilException ex) {
            throw connection.getErrorHandler().wrapException(ex);
        }
    }

    public void onEnd(TdsMessage tdsMessage) throws SQLException {
        try {
            tdsMessage.reader.skip(4);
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
    public boolean isNull() {
        return false;
    }

    @Override
    public BaseData copy() throws SQLException {
        // The copy takes length and that many leading bytes.
        ByteArrayData copy = new IntegerData(connection);

        copy.length = length;

        System.arraycopy(data, 0, copy.data, 0, length);

        return copy;
    }
}
