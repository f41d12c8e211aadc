/*
 * Reads a value that is never null: each token is an eight-byte long read or skipped with no
 * length prefix, and getLong returns it as stored.
 */
package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.LongData;
import com.wm.dd.jdbc.sqlserverbase.ErrorHandler;
import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;
import com.wm.dd.sqlserverutil.UtilException;

import java.sql.SQLException;

public class FixedInt64Data extends LongData implements TokenHandler {
	public FixedInt64Data(BaseConnection con) {
		super(con, 59);
	}

	public void onToken(TdsMessage msg) throws SQLException {
		try {
			super.value = msg.reader.readLong();
		} catch (UtilException e) {
			throw super.connection.getErrorHandler().wrapException(e);
		}
	}

	@Override
	public boolean isNull() {
		return false;
	}

	@Override
	public long getLong(ErrorHandler h) throws SQLException {
		// The handler goes unused because the stored long needs no conversion or range check.
		return super.value;
	}

	public void onTokenAt(TdsMessage msg, int tokenLength) throws SQLException {
		// tokenLength is ignored; the value is always read as eight bytes.
		onToken(msg);
	}

	public void onEnd(TdsMessage msg) throws SQLException {
		try {
			msg.reader.skip(8);
		} catch (UtilException e) {
			throw super.connection.getErrorHandler().wrapException(e);
		}
	}
}
