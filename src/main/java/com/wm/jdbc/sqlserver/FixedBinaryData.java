/*
 * Reads a fixed-length binary column value from a TDS reader into the inherited byte array. Values
 * shorter than the declared length are zero-padded. onToken reads a two-byte length prefix, where
 * 65535 marks null. onTokenAt takes the byte count from its caller instead. onEnd consumes the
 * same prefixed value without storing it.
 */
package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.ByteArrayData;
import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;
import com.wm.dd.sqlserverutil.UtilException;

import java.sql.SQLException;

public class FixedBinaryData extends ByteArrayData implements TokenHandler {
	private final int fixedLength;

	public FixedBinaryData(BaseConnection con, int fixedLength) {
		super(con, 163, fixedLength);
		this.fixedLength = fixedLength;
	}

	public void onToken(TdsMessage msg) throws SQLException {
		try {
			TdsReader reader = msg.reader;
			int dataLength = reader.readUnsignedShort();

			// 65535 is the null marker, and data and length keep their earlier contents.
			if (dataLength == 65535)
				super.isNull = true;
			else {
				reader.readBytes(super.data, 0, dataLength);
				// With fixedLength 8 and a prefix of 5, bytes 5 to 7 become 0 and length is
				// reported as 8.
				while (dataLength < fixedLength)
					super.data[dataLength++] = 0;
				super.length = fixedLength;
				super.isNull = false;
			}
		}
		catch (UtilException e) {
			throw super.connection.getErrorHandler().wrapException(e);
		}
	}

	public void onEnd(TdsMessage msg) throws SQLException {
		try {
			TdsReader reader = msg.reader;
			int dataLength = reader.readUnsignedShort();

			if (dataLength != 65535)
				reader.skip(dataLength);
		}
		catch (UtilException e) {
			throw super.connection.getErrorHandler().wrapException(e);
		}
	}

	public void onTokenAt(TdsMessage msg, int adjustedTokenLength)
			throws SQLException {
		try {
			// No prefix is read here; the caller supplies the byte count.
			msg.reader.readBytes(super.data, 0, adjustedTokenLength);
			int dataLength = adjustedTokenLength;

			while (dataLength < fixedLength) // pad with zeros
				super.data[dataLength++] = 0;

			super.length = fixedLength;
			super.isNull = false;
		}
		catch (UtilException e) {
			throw super.connection.getErrorHandler().wrapException(e);
		}
	}
}
