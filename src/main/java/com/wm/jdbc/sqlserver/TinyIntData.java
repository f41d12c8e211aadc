/*
 * Reads a one-byte unsigned column value from a TDS message with no length prefix, so the value is
 * never null. onTokenAt reuses onToken, and onEnd skips the single byte.
 */
package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.ErrorHandler;
import com.wm.dd.jdbc.sqlserverbase.IntData;
import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;
import com.wm.dd.sqlserverutil.UtilException;

import java.sql.SQLException;

public class TinyIntData extends IntData implements TokenHandler {
	public TinyIntData(BaseConnection con) {
		super(con, 55);
	}
	public void onToken(TdsMessage message) throws SQLException {
		try {
			TdsReader r = message.reader;
			value = r.readUnsignedByte();
		} catch (UtilException e) {
			throw connection.getErrorHandler().wrapException(e);
		}	
	}
	public void onEnd(TdsMessage message) throws SQLException {
		try {
			TdsReader r = message.reader;
			// skip remaining bytes
			r.skip(1);
		} catch (UtilException e) {
			throw connection.getErrorHandler().wrapException(e);
		}
	}
	public void onTokenAt(TdsMessage message, int dataLength) throws SQLException {
		// dataLength is ignored; exactly one byte is read.
		onToken(message);
	}
	@Override
	public int getInt(ErrorHandler cnvH) throws SQLException {
		// Returns value as stored, with no conversion through cnvH.
		return value;
	}
	@Override
	public boolean isNull() {
		return false;
	}
}
