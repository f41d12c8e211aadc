/*
 * Reads a value that is never null: onToken stores one signed byte from the reader into value,
 * onEnd skips one byte, and onTokenAt ignores its length and reads the same way.
 */
package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.IntData;
import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;
import com.wm.dd.sqlserverutil.UtilException;

import java.sql.SQLException;

public class FixedInt32Data extends IntData implements TokenHandler {
	public FixedInt32Data(BaseConnection con) {
		super(con, 71);
	}

	public void onToken(TdsMessage msg) throws SQLException {
		try {
			super.value = msg.reader.readByte();
		} catch (UtilException e) {
			throw super.connection.getErrorHandler().wrapException(e);
		}
	}

	public void onEnd(TdsMessage msg) throws SQLException {
		try {
			msg.reader.skip(1);
		} catch (UtilException e) {
			throw super.connection.getErrorHandler().wrapException(e);
		}
	}

	public void onTokenAt(TdsMessage msg, int tokenLength) throws SQLException {
		onToken(msg);
	}

	@Override
	public boolean isNull() {
		// Overridden so the value always counts as present, whatever the inherited flag holds.
		return false;
	}
}
