package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.BaseData;
import com.wm.dd.jdbc.sqlserverbase.CharacterBuffer;
import com.wm.dd.jdbc.sqlserverbase.LobData;
import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;
import com.wm.dd.sqlserverutil.CharConverter;
import com.wm.dd.sqlserverutil.CharDecoder;
import com.wm.dd.sqlserverutil.UtilException;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

/**
 * Column value for character LOB data.
 */
public class CharacterLobData extends LobData implements TokenHandler,
		ColumnValueSource {
	// the char converter for this column
	final CharConverter converter;

	public CharacterLobData(BaseConnection baseConn, CharConverter converter) {
		super(baseConn, 73);

		this.converter = converter;
	}

	public void onToken(TdsMessage message) throws SQLException {
		try {
			TdsReader r = message.reader;
			reset();
			// Zero means null and no further bytes are read for this value.
			short actualLength = r.readUnsignedByte();
			if (actualLength == 0)
				isNull = true;
			else {
				isNull = false;

				// Skips 8 + actualLength bytes, then reads the int byte count. For example,
				// actualLength 16 skips 24 bytes.
				r.skip(8 + actualLength);

				int pos = r.readInt();
				// The buffer is reused across values. It is sized 2048 only when socketBufferSize
				// is -1.
				if (null == buffer)
					buffer = new CharacterBuffer(socketBufferSize == -1 ? 2048
							: socketBufferSize, connection.getErrorHandler());
				else
					buffer.clear();

				loaded = true;
				boolean isAE = converter.isAE();
				// Single-byte or AE converters let the buffer load straight from the reader. Other
				// converters are decoded here 16384 bytes at a time.
				if (converter.getMaxBytesPerChar() == 1 || isAE) {
					byte[] byteBuffer = message.context.getByteBuffer(16384);
					buffer.appendChunk(r, converter, pos, byteBuffer);
				}else {
					// decode the stream into characters chunk by chunk
					InputStream is = r.getBinaryStream(pos, false);
					CharDecoder decoder = converter.getDecoder();
					byte bytes[] = message.context.getByteBuffer(16384);
					char chars[] = message.context.getCharBuffer(16384);
					int bytesRead = 0;
					int charsRead = 0;
					try {
						for (bytesRead = is.read(bytes, 0, 16384); bytesRead != -1;) {
							// Passes false while more input may follow. The closing call with true
							// and no input ends the decode after the stream is exhausted.
							charsRead = decoder.decode(bytes, 0, bytesRead, chars, 0,
									16384, false);
							buffer.append(chars, 0, charsRead);
							bytesRead = is.read(bytes, 0, 16384);
						}
						decoder.decode(null, 0, 0, null, 0, 0, true);
					} catch (IOException e) {
						throw connection.getErrorHandler().wrapException(e);
					}
				}
			}
		} catch (UtilException e) {
			throw connection.getErrorHandler().wrapException(e);
		}
	}

	/**
	 * Reads the value for the given token type. For token type 20 the data is
	 * read into this object, otherwise into a new constant value.
	 */
	public BaseData getValue(TdsMessage message, int tokenType)
			throws SQLException {
		// Only token type 20 fills this object. Any other type returns a new constant value.
		if (tokenType == 20) {
			onToken(message);
			return this;
		}
		try {
			TdsReader r = message.reader;
			// read the entire data into a new constant value
			BaseData value = connection.implConnection
					.createCharacterStreamData();
			short actualLength = r.readUnsignedByte();
			if (actualLength == 0)
				value.setNull();
			else {
				r.skip(8 + actualLength);
				int pos = r.readInt();
				// The reader's converter is set to this column's converter just for getTextStream, then
				// reset to the context default.
				r.converter = converter;
				value.setCharacterStream(r.getTextStream(pos, false));
				r.converter = message.parser.defaultCollation;
			}
			return value;
		} catch (UtilException e) {
			throw connection.getErrorHandler().wrapException(e);
		}
	}

	/**
	 * Consumes the same layout as onToken, including the trailing data, without storing anything.
	 */
	public void onEnd(TdsMessage message) throws SQLException {
		try {
			TdsReader r = message.reader;
			short actualLength = r.readUnsignedByte();
			if (actualLength != 0) {
				// skip remaining bytes
				r.skip(8 + actualLength);
				r.skip(r.readInt());
			}
		} catch (UtilException e) {
			throw connection.getErrorHandler().wrapException(e);
		}
	}

	public void onTokenAt(TdsMessage message, int dataLength)
			throws SQLException {
		throw new SQLException(
				"It is a development-time error to call 'readVariantData' on this BaseData object.",
				"HY000");
	}
}
