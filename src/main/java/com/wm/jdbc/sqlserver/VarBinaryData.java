package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.BaseData;
import com.wm.dd.jdbc.sqlserverbase.LobData;
import com.wm.dd.jdbc.sqlserverbase.CharacterBuffer;
import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;

import java.sql.SQLException;

/**
 * VarBinaryData represents a single binary data value.
 */
public class VarBinaryData extends LobData implements TokenHandler, ColumnValueSource {

    public VarBinaryData(BaseConnection conn) {
        super(conn, 74);
    }

    /**
     * Reads a VARBINARY (74) column value array from part of the specified TDS messages token array.
     */
    public void onToken(TdsMessage tdsMessage) throws SQLException {
        try {
            var message = tdsMessage.reader;

            // The reset runs before the prefix is read, so it happens for null values as well.
            this.reset();
            // The one-byte prefix is the pointer length, and zero means null. For a null, nothing
            // else of the value follows, which matches onEnd.
            var length = message.readUnsignedByte();
            if (0 == length) {
                isNull = true;
            } else {
                isNull = false;
                // Skip the pointer and the 8 bytes that follow it
                message.skip(8 + length);

                // The four-byte data length follows the pointer and the 8 bytes after it. It tells
                // fill how much to read.
                var totalMessageLength = message.readInt();
                if (this.buffer == null) {
                    int bufferSize;
                    //if the planned bufferSize was not set default it to 2048
                    bufferSize = (socketBufferSize == -1) ? 2048 : socketBufferSize;
                    // The buffer is created once and then cleared and reused for later values. A
                    // socketBufferSize of -1 means unset, which gives 2048.
                    this.buffer = new CharacterBuffer(bufferSize, connection.getErrorHandler());
                } else {
                    this.buffer.clear();
                }

                // Always read through a stream
                loaded = true;

                // The scratch buffer comes from the shared context and is used while filling the
                // buffer.
                byte[] chunkBuffer = tdsMessage.context.getByteBuffer(16384);
                this.buffer.appendChunk(message, tdsMessage.context.encoding, totalMessageLength, chunkBuffer);
            }
        } catch (com.wm.dd.sqlserverutil.UtilException ex) {
            throw connection.getErrorHandler().wrapException(ex);
        }
    }

    @Override
    public BaseData getValue(TdsMessage message, int tdsType) throws SQLException {
        // Type 20 reads into this stream-backed object and returns it. Any other type reads the
        // same layout into a new data object through getTextStream.
        if (20 == tdsType) {
            this.onToken(message);

            // This object itself holds the value read
            return this;
        }

        try {
            var reader = message.reader;
            BaseData value = connection.implConnection.createCharacterStreamData();

            int strLength = reader.readUnsignedByte();
            if (0 == strLength) {
                value.setNull();
            } else {
                // Skip the pointer and the 8 bytes that follow it
                reader.skip(8 + strLength);

                var totalMessageLength = reader.readInt();
                reader.converter = message.context.encoding;
                value.setCharacterStream(reader.getTextStream(totalMessageLength, false));
            }

            return value;
        } catch (com.wm.dd.sqlserverutil.UtilException ex) {
            throw connection.getErrorHandler().wrapException(ex);
        }
    }

    /**
     * Skips a VARBINARY (74) column value in the specified TDS message.
     */
    public void onEnd(TdsMessage tdsMessage) throws SQLException {
        try {
            var message = tdsMessage.reader;

            // The layout is a pointer-length byte, then the pointer plus 8 bytes, a four-byte
            // length, and the data. For example, a pointer length of 16 skips 24 bytes before the
            // length is read.
            int length = message.readUnsignedByte();
            if (0 != length) {
                message.skip(8 + length);
                int totalLength = message.readInt();
                message.skip(totalLength);
            }
        } catch (com.wm.dd.sqlserverutil.UtilException ex) {
            throw connection.getErrorHandler().wrapException(ex);
        }
    }

    /**
     * Not supported for this type. It always throws with SQLSTATE HY000.
     */
    public void onTokenAt(TdsMessage tdsMessage, int len) throws SQLException {
        throw new SQLException(
                "It is a development-time error to call 'readVariantData' on this BaseData object.", "HY000");
    }
}
