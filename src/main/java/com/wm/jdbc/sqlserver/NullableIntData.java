package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.IntData;
import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;
import com.wm.dd.sqlserverutil.UtilException;

import java.sql.SQLException;

public class NullableIntData extends IntData implements TokenHandler {
    public NullableIntData(BaseConnection con) {
       super(con, 56);
    }
    public void onToken(TdsMessage message) throws SQLException {
    	try {
	    	TdsReader r = message.reader;
	    	// A zero length marks null. value is also reset to 0 so an earlier row's value does
	    	// not remain.
	    	if (r.readShort() == 0) {
	    		isNull = true;
	    		value = 0;
	    	} else {
	    		isNull = false;
	    		value = r.readShort();
	    	}
    	} catch (UtilException e) {
    		throw connection.getErrorHandler().convert(e);
    	}
    }
    /**
     * Skips the value's bytes without storing them.
     */
    public void onEnd(TdsMessage message) throws SQLException {
    	try {
    		TdsReader r = message.reader;
    		short actualLength = r.readShort();
        	if (actualLength != 0) {
        		// skip remaining bytes
        		r.skip(actualLength);
        	}
    	} catch (UtilException e) {
    		throw connection.getErrorHandler().convert(e);
    	}
    }
    public void onTokenAt(TdsMessage message, int dataLength) throws SQLException {
    	throw new SQLException("It is a development-time error to call 'readVariantData' on this BaseData object.", "HY000");
    }
}
