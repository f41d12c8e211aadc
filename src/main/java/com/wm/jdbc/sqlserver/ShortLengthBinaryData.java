/*
 * Reads a binary column value behind a two-byte unsigned length into the inherited data array.
 * onEnd consumes the same layout without storing it, and onTokenAt reads a byte count the caller
 * supplies.
 */
package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.ByteArrayData;
import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;
import com.wm.dd.sqlserverutil.UtilException;

import java.sql.SQLException;

/* A binary column value that is preceded by its length; 65535 marks null. */
public class ShortLengthBinaryData extends ByteArrayData implements TokenHandler {
	public ShortLengthBinaryData(BaseConnection con, int metaDataType) {
		super(con, 164, metaDataType);
	}
	public void onToken(TdsMessage message) throws SQLException {
		try {
			TdsReader r = message.reader;
			int length = r.readUnsignedShort();
			// On NULL, data and length keep their previous contents; only isNull changes.
			if (length == 65535) {
				isNull = true;
			} else {
				r.readBytes(data, 0, length);
				this.length = length;
				isNull = false;
			}
		} catch (UtilException e) {
			throw connection.getErrorHandler().wrapException(e);
		}
	}
	public void onEnd(TdsMessage message) throws SQLException {
		try {
			TdsReader r = message.reader;		
			int length = r.readUnsignedShort();
			if (length != 65535) {
				// skip remaining bytes
				r.skip(length);
			}
		} catch (UtilException e) {
			throw connection.getErrorHandler().wrapException(e);
		}
	}
	/**
	 * There is no prefix here, so 65535 has no special meaning and dataLength bytes are always
	 * read as a non-null value.
	 */
	public void onTokenAt(TdsMessage message, int dataLength) throws SQLException {
		try {
			TdsReader r = message.reader;
			r.readBytes(data, 0, dataLength);
			length = dataLength;
			isNull = false;
		} catch (UtilException e) {
			throw connection.getErrorHandler().wrapException(e);
		}
	}
}
