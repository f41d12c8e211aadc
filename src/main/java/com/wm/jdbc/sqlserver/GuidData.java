/*
 * Holds a 16-byte GUID column value read from a TDS message and returns it as bytes or as
 * uppercase hex text. onToken reads a one-byte length and then that many bytes into the inherited
 * data array. onEnd consumes the same layout without keeping it, and onTokenAt reads a
 * caller-given count with no prefix. The string getters all go through formatGuid, which rewrites
 * the guidText buffer on each call.
 */
package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.ByteArrayData;
import com.wm.dd.jdbc.sqlserverbase.ErrorHandler;
import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;
import com.wm.dd.sqlserverutil.Collation;
import com.wm.dd.sqlserverutil.UtilException;

import java.sql.SQLException;

public class GuidData extends ByteArrayData implements TokenHandler {
    public GuidData(BaseConnection con) {
       // The 16 here equals the number of bytes formatGuid reads, indexes 0 to 15.
       super(con, 151, 16);
    } 
    public void onToken(TdsMessage message) throws SQLException {
        try {
        	TdsReader r = message.reader;
        	// A zero length byte marks NULL; data and length then keep their previous contents, so
        	// only isNull shows the value is absent.
        	short length = r.readUnsignedByte();
            if (length != 0) {
                r.readBytes(data, 0, length);
                this.length = length;
                isNull = false;
            } else { isNull = true; }
        } catch (UtilException e) {
                throw connection.getErrorHandler().wrapException(e);
        }
    }
    
    /**
     * Consumes the same one-byte-length layout that onToken reads, without touching data, so the
     * reader moves past this value.
     */
    public void onEnd(TdsMessage message) throws SQLException {
        try {
            TdsReader r = message.reader;
            short length = r.readUnsignedByte();
            if (length != 0) {
                    r.skip(length);
            }
        } catch (UtilException e) {
                throw connection.getErrorHandler().wrapException(e);
        }
    }
    
    /**
     * No length prefix is read: the caller supplies dataLength, and the bytes start at the
     * reader's current position.
     */
    public void onTokenAt(TdsMessage message, int dataLength) throws SQLException {
        try {
                TdsReader r = message.reader;
                r.readBytes(data, 0, dataLength);
                length = dataLength;
                isNull = false;
        } catch (UtilException e) {
                throw connection.getErrorHandler().wrapException(e);
        }
    }

    /**
     * Returns a copy of all stored bytes.
     */
    @Override
    public byte[] getAllBytes() throws SQLException {
		// Copies only the first length bytes.
		byte []retVal = new byte[length];
		System.arraycopy(data, 0, retVal, 0, length);
		return retVal;
    }

    /**
     * getBytes is not meant to return a string of any kind. The GUID
     * value is a 16-byte binary.
     */
    @Override
    public byte[] getBytes(int maxPrecision, Collation collation, ErrorHandler errContainer) throws SQLException {
		if (isNull)
	    	return null;
		try {
			int length = this.length;
			// -1 means no limit. For example, length 16 with maxPrecision 8 returns the first 8
			// bytes.
			if (maxPrecision != -1) {
				if(length > maxPrecision)
				// allowed to truncate
				length = maxPrecision;
			}
			// The local length shadows the field, so truncating the copy never changes the stored
			// length.
			byte []retVal = new byte[length];
			System.arraycopy(data, 0, retVal, 0, length);
			return retVal;
		} catch (Exception e) {
			// SQLExceptions pass through unchanged; any other failure becomes the error handler's
			// exception for code 6024.
			if (e instanceof SQLException)
		    	throw (SQLException) e;
			throw errContainer.createException(6024);
		}
    }
    
    /*
     * Returns the GUID text, truncated to maxPrecision unless it is -1.
     */
    @Override
    public String getString(int maxPrecision, ErrorHandler errContainer) throws SQLException {
	if (isNull)
	    return null;
	try {
	    // The text is always 36 characters, so maxPrecision 8 keeps only the first group.
	    String retVal = formatGuid();
	    if (maxPrecision != -1)
		if (retVal.length() > maxPrecision)
		    retVal = retVal.substring(0, maxPrecision);
	    return retVal;
	} catch (Exception e) {
	    if (e instanceof SQLException)
		throw (SQLException) e;
	    throw errContainer.createException(6024);
	}
    }
    
    /*
     * Returns the GUID text.
     */
    @Override
    public String getString() throws SQLException {
	return formatGuid();	
    }
    
    /*
     * This corresponds to getObject().
     */
    @Override
    public Object getObject() throws SQLException {
	// A non-null value is returned as the 36-character text, not as the raw bytes.
	if (isNull)
	    return null;
	return formatGuid();	
    }

	/**
	 * Indexed by a 4-bit nibble from 0 to 15, giving uppercase hex digits.
	 */
	static final char HEX_DIGITS[] = {
		'0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9', 'A', 'B', 'C', 'D', 'E', 'F' 
		};

	private final String formatGuid() {
		// The first group prints bytes 3 down to 0, so stored bytes 01 02 03 04 appear as
		// 04030201. Each shift is masked with 0xF because bytes are signed: (byte) 0xAB >> 4 is
		// -6, and & 0xF turns it into 10, 'A'.
		byte[] guid = data;
		
		// The buffer is allocated once and reused; new String copies it, so earlier results are
		// unaffected by later calls.
		if (null == guidText)
			guidText = new char[36];

		/* Format of Guid is

		0        1         2         3
        01234567 89012345 67890123 45678901
        -------- -------- -------- --------
        Data1    -Data2-- -Data3-- Data4...
		
		 */

		// Data 1
		guidText[0] = HEX_DIGITS[(guid[3] >> 4) & 0xF];
		guidText[1] = HEX_DIGITS[guid[3] & 0xF];
		guidText[2] = HEX_DIGITS[(guid[2] >> 4) & 0xF];
		guidText[3] = HEX_DIGITS[guid[2] & 0xF];
		guidText[4] = HEX_DIGITS[(guid[1] >> 4) & 0xF];
		guidText[5] = HEX_DIGITS[guid[1] & 0xF];
		guidText[6] = HEX_DIGITS[(guid[0] >> 4) & 0xF];
		guidText[7] = HEX_DIGITS[guid[0] & 0xF];

		// Data 2
		guidText[8] = '-';
		// The second and third groups are also reversed pairs: bytes 5 then 4, and 7 then 6.
		guidText[9] = HEX_DIGITS[(guid[5] >> 4) & 0xF];
		guidText[10] = HEX_DIGITS[guid[5] & 0xF];
		guidText[11] = HEX_DIGITS[(guid[4] >> 4) & 0xF];
		guidText[12] = HEX_DIGITS[guid[4] & 0xF];

		guidText[13] = '-';
		// Data 3
		guidText[14] = HEX_DIGITS[(guid[7] >> 4) & 0xF];
		guidText[15] = HEX_DIGITS[guid[7] & 0xF];
		guidText[16] = HEX_DIGITS[(guid[6] >> 4) & 0xF];
		guidText[17] = HEX_DIGITS[guid[6] & 0xF];

		guidText[18] = '-';
		// Data 4
		guidText[19] = HEX_DIGITS[(guid[8] >> 4) & 0xF];
		// From byte 8 on, bytes print in stored order, with a dash after byte 9.
		guidText[20] = HEX_DIGITS[guid[8] & 0xF];
		guidText[21] = HEX_DIGITS[(guid[9] >> 4) & 0xF];
		guidText[22] = HEX_DIGITS[guid[9] & 0xF];
		guidText[23] = '-';
		guidText[24] = HEX_DIGITS[(guid[10] >> 4) & 0xF];
		guidText[25] = HEX_DIGITS[guid[10] & 0xF];
		guidText[26] = HEX_DIGITS[(guid[11] >> 4) & 0xF];
		guidText[27] = HEX_DIGITS[guid[11] & 0xF];
		guidText[28] = HEX_DIGITS[(guid[12] >> 4) & 0xF];
		guidText[29] = HEX_DIGITS[guid[12] & 0xF];
		guidText[30] = HEX_DIGITS[(guid[13] >> 4) & 0xF];
		guidText[31] = HEX_DIGITS[guid[13] & 0xF];
		guidText[32] = HEX_DIGITS[(guid[14] >> 4) & 0xF];
		guidText[33] = HEX_DIGITS[guid[14] & 0xF];
		guidText[34] = HEX_DIGITS[(guid[15] >> 4) & 0xF];
		guidText[35] = HEX_DIGITS[guid[15] & 0xF];

		return new String(guidText);
	}

	char[] guidText;
}
