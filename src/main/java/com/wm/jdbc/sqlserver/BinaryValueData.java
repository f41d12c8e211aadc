package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;
import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.BaseData;
import com.wm.dd.sqlserverutil.UtilException;

import java.sql.SQLException;

/**
 * Binary column value read from the TDS stream.
 */
public class BinaryValueData extends MoneyValue implements TokenHandler
{
  	public BinaryValueData(BaseConnection connection)
  	{
  		super(connection, 68);
  	}
    
    /**
     * Reads the column's bytes from the stream; a length of 0 marks NULL.
     */

    public void onToken(TdsMessage message) throws SQLException
    {
        TdsReader reader = message.reader;
    	try
    	{
    		// One-byte length prefix where 0 means NULL, so an empty value reads back as NULL.
    		short dataLenInBytes = reader.readUnsignedByte();
    		if (dataLenInBytes != 0) // not null field
    		{
    			reader.readBytes(data, 0, dataLenInBytes);
    			length = dataLenInBytes;
                isNull = false;
    		}
    		else
    		{
    			isNull = true;
    		}
    		return;
    	}
    	catch (UtilException e)
    	{
    		throw connection.getErrorHandler().wrapException(e);
    	}
    }
    
    /**
     * Always throws, because reading by ordinal is not supported for this type.
     */
    public void onTokenAt(TdsMessage message, int ordinal) throws SQLException
    {
    	throw new SQLException("It is a development-time error to call 'readVariantData' on this BaseData object.", "HY000");
    }
    
    /**
     * Skips the column's bytes in the stream.
     */
    public void onEnd(TdsMessage message) throws SQLException
    {
    	try
    	{
            TdsReader reader = message.reader;
    		// Consumes exactly what onToken would read, keeping the stream aligned for the next
    		// column.
    		short dataLenInBytes = reader.readUnsignedByte();

    		if (dataLenInBytes != 0) // not null field
    			reader.skip(dataLenInBytes);
    		return;
    	}
    	catch (UtilException e)
    	{
    		throw connection.getErrorHandler().wrapException(e);
    	}
    }
    
	@Override
	public BaseData copy() throws SQLException
	{
		BinaryValueData clone = new BinaryValueData(connection);
        
        if (isNull)
        {
            clone.isNull = true;
        }
		else
		{
            clone.isNull = false;
			clone.length = length;
			// Only the first length bytes are copied. A NULL copy carries no data.
			System.arraycopy(data, 0, clone.data, 0, length);
		}

        return clone;
	}

}
