/*
 * Reads a non-nullable float column that has no length prefix. onToken and onTokenAt both read the
 * float into floatValue, and onEnd skips the same four bytes. isNull always reports false, so
 * getFloat returns the stored value directly.
 */
package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.ErrorHandler;
import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;

import java.sql.SQLException;

public class RealData extends com.wm.dd.jdbc.sqlserverbase.FloatData implements TokenHandler {

    public RealData(BaseConnection conn) {
        super(conn, 61);
    }

    public void onToken(TdsMessage tdsMessage) throws SQLException {
        try {
            floatValue = tdsMessage.reader.readFloat();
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
     * The len argument is ignored because the width is fixed at four bytes.
     */
    public void onTokenAt(TdsMessage tdsMessage, int len) throws SQLException {
        onToken(tdsMessage);
    }

    @Override
    public float getFloat(ErrorHandler errorHandler) throws SQLException {
        return floatValue;
    }

    @Override
    public boolean isNull() {
        return false;
    }
}
