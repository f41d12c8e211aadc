/*
 * Reads a nullable value whose token starts with one unsigned byte: zero means NULL, and any other
 * value is followed by a single signed byte holding the data. onEnd skips a length-prefixed value,
 * and onTokenAt is not supported.
 */
package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.IntData;
import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;
import com.wm.dd.sqlserverutil.UtilException;

import java.sql.SQLException;

public class NullableBitData extends IntData implements TokenHandler {
	public NullableBitData(BaseConnection con) {
		super(con, 72);
	}

	public void onToken(TdsMessage msg) throws SQLException {
		try {
			TdsReader reader = msg.reader;
			if (reader.readUnsignedByte() == 0) {
				super.isNull = true;
				// Resetting value means a NULL reads as 0 rather than the previous row's number.
				super.value = 0;
			} else {
				super.isNull = false;
				super.value = reader.readByte();
			}
		} catch (UtilException e) {
			throw super.connection.getErrorHandler().wrapException(e);
		}
	}

	public void onTokenAt(TdsMessage msg, int tokenLength) throws SQLException {
		// Always fails with SQLSTATE HY000, so this type can only be read through onToken.
		throw new SQLException(
				"It is a development-time error to call 'readVariantData' on this BaseData object.",
				"HY000");
	}

	public void onEnd(TdsMessage msg) throws SQLException {
		try {
			TdsReader reader = msg.reader;
			short metadataLength = reader.readUnsignedByte();
			if (metadataLength != 0)
				reader.skip(metadataLength);
		} catch (UtilException e) {
			throw super.connection.getErrorHandler().wrapException(e);
		}
	}
}
