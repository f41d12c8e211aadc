package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.CharData;
import com.wm.dd.jdbc.sqlserverbase.ColumnMetadata;
import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;
import com.wm.dd.sqlserverutil.Collation;
import com.wm.dd.sqlserverutil.UtilException;

import java.sql.SQLException;

/**
 * Fixed-width character value; decoded text is space-padded to the declared length.
 */
public class FixedCharData extends CharData implements TokenHandler {
	final int length;
	Collation collation;

	public FixedCharData(BaseConnection con, ColumnMetadata param) {
		super(con, 54, param.getLength());
		collation = param.getCollation(con.getConnectionProperties());
		length = param.getLength();
	}

	public FixedCharData(BaseConnection con, int length, Collation collation) {
		super(con, 53, length);
		this.collation = collation;
		this.length = length;
	}

	public void onToken(TdsMessage msg) throws SQLException {
		try {
			TdsReader reader = msg.reader;
			int dataLength = reader.readUnsignedShort();

			if (dataLength == 65535)
				super.isNull = true;
			else // not null
			{
				// Later reads on this reader depend on the default collation being restored after
				// this read.
				reader.converter = collation; // set the collation so that 'readChars'
										// can do the conversions correctly
				int nCharactersDecoded = reader.readChars(dataLength, super.chars);
				reader.converter = msg.parser.defaultCollation; // restore the default collation
				
				// Pad with spaces
				while (nCharactersDecoded < length) {
					super.chars[nCharactersDecoded++] = ' ';
				}
				
				super.charCount = nCharactersDecoded;
				super.isNull = false;
			}
		} catch (UtilException e) {
			throw super.connection.getErrorHandler().wrapException(e);
		}
	}

	public void onEnd(TdsMessage msg) throws SQLException {
		try {
			TdsReader reader = msg.reader;
			int dataLength = reader.readUnsignedShort();
			if (dataLength != 65535)
				reader.skip(dataLength);
		} catch (UtilException e) {
			throw super.connection.getErrorHandler().wrapException(e);
		}
	}

	/**
	 * Like onToken, but the byte count is passed in and there is no NULL check.
	 */
	public void onTokenAt(TdsMessage msg, int adjustedTokenLength) throws SQLException {
		try {
			TdsReader reader = msg.reader;
			reader.converter = collation; // set the collation so that 'readChars' can
									// do the conversions correctly
			int nCharsRead = reader.readChars(adjustedTokenLength, super.chars);
			reader.converter = msg.parser.defaultCollation; // restore the default collation

			// Pad with spaces
			while (nCharsRead < length) {
				super.chars[nCharsRead++] = ' ';
			}
			
			super.charCount = nCharsRead;
			super.isNull = false;
		} catch (UtilException e) {
			throw super.connection.getErrorHandler().wrapException(e);
		}
	}
}
