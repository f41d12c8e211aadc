/*
 * Holds a fixed 8-byte value that is never null: every token is read or skipped as exactly 8 bytes
 * with no length prefix, and copy duplicates those bytes into a new instance.
 */
package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.BaseData;
import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;
import com.wm.dd.sqlserverutil.UtilException;

import java.sql.SQLException;

public class FixedBinary8Data extends DateTimeValue implements TokenHandler {
	public FixedBinary8Data(BaseConnection con) {
		super(con, 152);
		super.isNull = false;
	}

	@Override
	public BaseData copy() throws SQLException {
		FixedBinary8Data newData = new FixedBinary8Data(super.connection);

		newData.isNull = false;
		newData.length = length;
		// No NULL branch, since isNull is only ever set to false in this class.
		System.arraycopy(data, 0, newData.data, 0, length);
		return newData;
	}

	public void onToken(TdsMessage msg) throws SQLException {
		try {
			// No length byte precedes the value, so the width is fixed at 8 and length is set to
			// match.
			msg.reader.readBytes(data, 0, 8);
			length = 8;
			super.isNull = false;
		} catch (UtilException e) {
			throw super.connection.getErrorHandler().wrapException(e);
		}
	}

	public void onEnd(TdsMessage msg) throws SQLException {
		try {
			msg.reader.skip(8);
		} catch (UtilException e) {
			throw super.connection.getErrorHandler().wrapException(e);
		}
	}

	public void onTokenAt(TdsMessage msg, int tokenLength) throws SQLException {
		// tokenLength is ignored; the value is always read as 8 bytes.
		onToken(msg);
	}
}
