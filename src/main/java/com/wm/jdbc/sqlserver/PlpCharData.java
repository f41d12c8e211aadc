package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.BaseData;
import com.wm.dd.jdbc.sqlserverbase.LobData;
import com.wm.dd.jdbc.sqlserverbase.CharacterBuffer;
import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;

import java.io.InputStream;
import java.io.Reader;
import java.sql.SQLException;

/**
 * PlpCharData represents a single character value sent as a series of length-prefixed chunks.
 */
public class PlpCharData extends LobData implements TokenHandler, ColumnValueSource {
    /**
     * The TDS type comes from the caller, so this one class serves every chunked character type it
     * is built with.
     */
    public PlpCharData(BaseConnection conn, int tdsType) {
        super(conn, tdsType);
    }

    /**
     * Reads a chunked character column value from part of the specified TDS message's token array.
     */
    public void onToken(TdsMessage tdsMessage) throws SQLException {
        try {
            var message = tdsMessage.reader;

            this.reset();
            // An eight-byte total length comes first, and -1 marks null.
            var plpLen = message.readLong();
            if (-1 == plpLen) {
                isNull = true;
            } else {
                isNull = false;
                // The buffer is created once and then cleared and reused. A socketBufferSize of
                // -1 means unset, which gives 2048.
                if (null == buffer) {
                    int bufferSize;
                    //if the planned bufferSize was not set default it to 2048
                    bufferSize = (socketBufferSize == -1) ? 2048 : socketBufferSize;
                    buffer = new CharacterBuffer(bufferSize, connection.getErrorHandler());
                } else {
                    buffer.clear();
                }

                // Always read through a stream
                loaded = true;
                // The chunked bytes are decoded with the context's encoding and loaded into the
                // buffer in full.
                InputStream stream = message.getBinaryStream((int) plpLen, true);
                Reader r = tdsMessage.context.encoding.createReader(stream);
                buffer.load(r);
            }
        } catch (com.wm.dd.sqlserverutil.UtilException ex) {
            throw connection.getErrorHandler().wrapException(ex);
        }
    }

    @Override
    public BaseData getValue(TdsMessage message, int tdsType) throws SQLException {
        // Type 20 reads into this stream-backed object and returns it. Other types read into a new
        // data object through getTextStream.
        if (20 == tdsType) {
            this.onToken(message);

            // This object itself holds the value read
            return this;
        }

        try {
            var reader = message.reader;
            var value = connection.implConnection.createCharacterStreamData();

            long totalLength = reader.readLong();
            if (-1 == totalLength) {
                value.setNull();
            } else {
                reader.converter = message.context.encoding;
                value.setCharacterStream(reader.getTextStream((int) totalLength, true));
            }

            return value;
        } catch (com.wm.dd.sqlserverutil.UtilException ex) {
            throw connection.getErrorHandler().wrapException(ex);
        }
    }

    /**
     * Skips a chunked character column value in the specified TDS message.
     */
    public void onEnd(TdsMessage tdsMessage) throws SQLException {
        try {
            var message = tdsMessage.reader;

            long plpLen = message.readLong();

            // After the total length, each chunk has a four-byte length and then its bytes, and a
            // zero-length chunk ends the value. For example, chunks of 100 and 50 followed by 0
            // skip 150 data bytes and read 12 header bytes. The total length is not used here.
            if (-1 != plpLen) {
                // Skip chunks until a zero length chunk ends the value
                for (int chunkLen = message.readInt(); chunkLen != 0; chunkLen = message.readInt()) {
                    message.skip(chunkLen);
                }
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
