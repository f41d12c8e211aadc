package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;
import com.wm.dd.jdbc.sqlserverbase.BaseData;
import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.LongBinaryData;
import com.wm.dd.sqlserverutil.ChunkedByteBuffer;
import com.wm.dd.sqlserverutil.UtilException;

import java.sql.SQLException;

/**
 * Binary column value that sits behind a text pointer, buffered into a ChunkedByteBuffer that is
 * kept and reused across rows where possible.
 */
public class ChunkedBinaryData extends LongBinaryData implements TokenHandler, ColumnValueSource {
    public ChunkedBinaryData(BaseConnection connection) {
        super(connection, 75);
    }

    public void onToken(TdsMessage message) throws SQLException {
        try {
            TdsReader reader = message.reader;
            // A buffer marked non-reusable is dropped on a pending release so a fresh one is
            // allocated below; a reusable buffer is kept and reset instead.
            if (reuseBuffer && null != this.buffer && !this.buffer.reusable) {
                this.buffer = null;
            }

            reuseBuffer = false;
            short length = reader.readUnsignedByte();
            // A zero length byte means NULL, and then no pointer, timestamp or data follow it.
            if (0 == length) {
                isNull = true;
            } else {
                isNull = false;
                // skip the text pointer and the 8-byte timestamp that follows it
                reader.skip(length + 8);
                int dataLength = reader.readInt();
                if (null == this.buffer) {
                    int initialSize;
                    // A socketBufferSize of -1 means no size is configured, so the first chunk falls back
                    // to 2048 bytes.
                    if (this.socketBufferSize == -1) {
                        initialSize = 2048;
                    } else {
                        initialSize = this.socketBufferSize;
                    }

                    this.buffer = new ChunkedByteBuffer(initialSize);
                } else {
                    this.buffer.reset(2);
                }

                // Copies exactly dataLength bytes from the stream, starting at offset 0 of the
                // buffer.
                this.buffer.write(0L, reader, dataLength);
            }

        } catch (UtilException e) {
            throw connection.getErrorHandler().wrapException(e);
        }
    }

    /**
     * Consumes the same layout as onToken without keeping it (length byte, pointer and timestamp,
     * 4-byte length, data), so the next column starts at the right byte.
     */
    public void onEnd(TdsMessage message) throws SQLException {
        try {
            TdsReader reader = message.reader;
            short length = reader.readUnsignedByte();
            if (0 != length) {
                reader.skip(length + 8);
                reader.skip(reader.readInt());
            }

        } catch (UtilException e) {
            throw connection.getErrorHandler().wrapException(e);
        }
    }

    public void onTokenAt(TdsMessage message, int type) throws SQLException {
        throw new SQLException("It is a development-time error to call 'readVariantData' on this BaseData object.", "HY000");
    }

    /**
     * Type 19 fills and returns this same object; any other type reads the whole value into a new
     * binary object and leaves this buffer untouched.
     */
    public BaseData getValue(TdsMessage message, int type) throws SQLException {
        if (type == 19) {
            this.onToken(message);
            return this;
        } else {
            try {
                TdsReader reader = message.reader;
                BaseData value = connection.implConnection.createBinaryStreamData();
                short length = reader.readUnsignedByte();
                if (0 == length) {
                    value.setNull();
                } else {
                    reader.skip(length + 8);
                    int dataLength = reader.readInt();
                    value.setBytes(reader.readBytes(dataLength, false));
                }

                return value;
            } catch (UtilException e) {
                throw connection.getErrorHandler().wrapException(e);
            }
        }
    }
}
