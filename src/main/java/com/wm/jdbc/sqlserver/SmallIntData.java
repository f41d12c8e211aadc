package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.ErrorHandler;
import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;

import java.sql.SQLException;

/**
 * SmallIntData represents a single small integer (smallint) data value.
 */
public class SmallIntData extends com.wm.dd.jdbc.sqlserverbase.IntData implements TokenHandler {

    /**
     * SMALLINT (type 57) is a fixed two-byte signed value with no prefix, so it is never null.
     */
    public SmallIntData(BaseConnection conn) {
        super(conn, 57);
    }

    /**
     * Reads a SMALLINT column value array from part of the specified TDS messages token array.
     */
    public void onToken(TdsMessage tdsMessage) throws SQLException {
        try {
            // The signed short, -32768 to 32767, is widened to int.
            value = tdsMessage.reader.readShort();
        } catch (com.wm.dd.sqlserverutil.UtilException ex) {
            throw connection.getErrorHandler().wrapException(ex);
        }
    }

    /**
     * Skips a SMALLINT column value in the specified TDS message.
     */
    public void onEnd(TdsMessage tdsMessage) throws SQLException {
        try {
            tdsMessage.reader.skip(2);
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
    public int getInt(ErrorHandler errorHandler) throws SQLException {
        return value;
    }

    @Override
    public boolean isNull() {
        return false;
    }
}
