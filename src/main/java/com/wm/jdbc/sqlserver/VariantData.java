/*
 * Reads a nullable integer whose first byte is both the null marker and the width of what follows,
 * storing the result as a long. onEnd skips a length-prefixed value and onTokenAt is not
 * supported.
 */
package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.LongData;
import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;
import com.wm.dd.sqlserverutil.UtilException;

import java.sql.SQLException;

public class VariantData extends LongData implements TokenHandler {
	public VariantData(BaseConnection con) {
		super(con, 60);
	}

	public void onToken(TdsMessage msg) throws SQLException {
		try {
			TdsReader reader = msg.reader;
			short type = reader.readUnsignedByte();
			// Zero means NULL; value is reset to 0 so no earlier number stays visible.
			if (type == 0) {
				super.isNull = true;
				super.value = 0L;
			}
			else {
				// Widths 1, 2 and 4 read an unsigned byte, a short and an int; any other nonzero
				// byte, e.g. 3 or 8, reads a full eight-byte long. Short and int keep their sign
				// when widened.
				super.isNull = false;
				
				// The leading byte selects the width of the integer that follows
				if (type == 1)
					super.value = reader.readUnsignedByte();
				else if (type == 2)
					super.value = reader.readShort();
				else if (type == 4)
					super.value = reader.readInt();
				else
					super.value = reader.readLong();
			}
		}
		catch (UtilException e) {
			throw super.connection.getErrorHandler().wrapException(e);
		}
	}

	/**
	 * Always fails with SQLSTATE HY000 instead of reading tokenLength bytes.
	 */
	public void onTokenAt(TdsMessage msg, int tokenLength) throws SQLException {
		throw new SQLException("It is a development-time error to call 'readVariantData' on this BaseData object.", "HY000");
	}

	public void onEnd(TdsMessage msg) throws SQLException {
		try {
			TdsReader reader = msg.reader;
			short metadataLength = reader.readUnsignedByte();
			
			if (metadataLength != 0)
				reader.skip(metadataLength);
		}
		catch (UtilException e) {
			throw super.connection.getErrorHandler().wrapException(e);
		}
	}
}
