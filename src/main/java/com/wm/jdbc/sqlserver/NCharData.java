package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;

import java.sql.SQLException;

/**
 * Holds a fixed-length Unicode NCHAR (type 70) value. A value read shorter than the declared length is
 * padded with spaces up to that length.
 */
public class NCharData extends com.wm.dd.jdbc.sqlserverbase.CharData implements TokenHandler {

    final int length;

    public NCharData(BaseConnection conn, int length) {
        super(conn, 70, length);
        this.length = length;
    }

    /**
     * Reads a CHAR (70) column value array from part of the specified TDS messages token array.
     */
    public void onToken(TdsMessage tdsMessage) throws SQLException {
        try {
            var message = tdsMessage.reader;
            // The two-byte unsigned prefix gives the value's length, 0 to 65535, with 65535
            // reserved for null.
            var length = message.readUnsignedShort();
            // 65535 marks a null value
            if (65535 == length) {
                isNull = true;
            } else {
                message.converter = tdsMessage.context.encoding;
                int actualLength = message.readChars(length, chars);
                // Pad with spaces up to the fixed length
                while (actualLength < this.length) {
                    chars[actualLength++] = ' ';
                }
                // charCount is at least this.length after padding. For example, with length 10 and
                // 7 characters read, 3 spaces are added and charCount is 10.
                charCount = actualLength;
                isNull = false;
            }
        } catch (com.wm.dd.sqlserverutil.UtilException ex) {
            throw connection.getErrorHandler().wrapException(ex);
        }
    }

    /**
     * Skips a CHAR (70) column value in the specified TDS message.
     */
    public void onEnd(TdsMessage tdsMessage) throws SQLException {
        try {
            var message = tdsMessage.reader;
            // The prefix is read only to move past the value. A null has no bytes after its
            // prefix.
            int x = message.readUnsignedShort();
            if (x != 65535)
                message.skip(x);
        } catch (com.wm.dd.sqlserverutil.UtilException ex) {
            throw connection.getErrorHandler().wrapException(ex);
        }
    }

    /**
     * Reads len characters with no prefix and no null marker, since the caller supplies the
     * length. Padding is the same as in onToken.
     */
    public void onTokenAt(TdsMessage tdsMessage, int len) throws SQLException {
        try {
            var message = tdsMessage.reader;
            message.converter = tdsMessage.context.encoding;
            int actualLength = message.readChars(len, chars);
            while (actualLength < this.length) {
                chars[actualLength++] = ' ';
            }
            charCount = actualLength;
            isNull = false;
        } catch (com.wm.dd.sqlserverutil.UtilException ex) {
            throw connection.getErrorHandler().wrapException(ex);
        }
    }
}
