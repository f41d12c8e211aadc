/*
 * Declares three callbacks that receive a TdsMessage (onToken, onTokenAt with an extra int, and
 * onEnd), each allowed to throw SQLException.
 */
package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;

import java.sql.SQLException;

public interface TokenHandler {
    void onToken(TdsMessage tdsMessage) throws SQLException;

    void onTokenAt(TdsMessage tdsMessage, int i) throws SQLException;

    void onEnd(TdsMessage tdsMessage) throws SQLException;
}
