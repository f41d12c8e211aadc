package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.BaseData;
import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;
import com.wm.dd.sqlserverutil.ReadException;

import java.sql.SQLException;

/**
 * Always exactly eight bytes with no length prefix and no NULL marker, so the value is never NULL.
 */
public class FixedBinary8Data extends DateTimeValue implements TokenHandler {
	public FixedBinary8Data(BaseConnection con) {
		super(con, 152);
		super.isNullValue = false;
	}

	@Override
	public BaseData duplicate() throws SQLException {
		FixedBinary8Data newData = new FixedBinary8Data(super.connection);

		newData.isNullValue = false;
		newData.length = length;
		// No NULL branch, since isNullValue is only ever set to false in this class.
		System.arraycopy(data, 0, newData.data, 0, length);
		return newData;
	}

	public void onToken(TdsMessage msg) throws SQLException {
		try {
			msg.reader.readBytes(data, 0, 8);
			length = 8;
			super.isNullValue = false;
		} catch (ReadException e) {
			throw super.connection.getErrorHandler().translate(e);
		}
	}

	/**
	 * Skips the eight bytes onToken would read.
	 */
	public void onEnd(TdsMessage msg) throws SQLException {
		try {
			msg.reader.skip(8);
		} catch (ReadException e) {
			throw super.connection.getErrorHandler().translate(e);
		}
	}

	public void onTokenAt(TdsMessage msg, int tokenLength) throws SQLException {
		onToken(msg);
	}
}
