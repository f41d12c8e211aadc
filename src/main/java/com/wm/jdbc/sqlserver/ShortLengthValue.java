/*
 * Stores a column value as raw bytes behind a one-byte length prefix, on top of IntegerValue.
 * onToken fills data, onEnd skips a value of the same layout, copy makes an independent duplicate,
 * and onTokenAt is not supported.
 */
package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.BaseData;
import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;
import com.wm.dd.sqlserverutil.UtilException;

import java.sql.SQLException;

/**
 * A column value that is preceded by its length.
 */
public class ShortLengthValue extends IntegerValue implements TokenHandler {
	public ShortLengthValue(BaseConnection con) {
		super(con, 66);
	}
	
	public void onToken(TdsMessage message) throws SQLException {
		TdsReader r = message.reader;
		try {
			short length = r.readUnsignedByte();
			// A zero length byte means NULL; otherwise length bytes go to the start of data, and
			// length records how many of them are valid.
			if (length != 0) {
				r.readBytes(data, 0, length);
				this.length = length;
				isNull = false;
			} else {
				isNull = true;
			}
		} catch (UtilException e) {
			throw connection.getErrorHandler().wrapException(e);
		}
	}

	public void onEnd(TdsMessage message) throws SQLException {
		try {
			TdsReader r = message.reader;
			short length = r.readUnsignedByte();
			if (length != 0) {
				// skip remaining bytes
				r.skip(length);
			}
		} catch (UtilException e) {
			throw connection.getErrorHandler().wrapException(e);
		}
	}

	@Override
	public BaseData copy() throws SQLException {
		// Copies only the first length bytes, so the copy does not share this object's data array.
		ShortLengthValue value = new ShortLengthValue(connection);
		// For a null source only the flag is copied; the new object's data stays as its
		// constructor created it.
		if (isNull) {
			value.isNull = true;
		} else {
			value.isNull = false;
			value.length = length;
			System.arraycopy(data, 0, value.data, 0, length);
		}
		return value;
	}

	public void onTokenAt(TdsMessage message, int dataLength) throws SQLException {
		throw new SQLException("It is a development-time error to call 'readVariantData' on this BaseData object.", "HY000");
	}
}
