/*
 * Reads a fixed eight-byte token value from a TDS message into the inherited data buffer, built on
 * MoneyValue with the code 67. onToken and onTokenAt fill the buffer from the message reader.
 * onEnd skips the same eight bytes without keeping them. Reader failures of type UtilException are
 * rethrown as SQLException through the connection's error handler.
 */
package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;
import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.BaseData;
import com.wm.dd.jdbc.sqlserverbase.ByteArrayData;
import com.wm.dd.sqlserverutil.UtilException;

import java.sql.SQLException;

public class ConnectionBuffer
extends MoneyValue
implements TokenHandler
{
    public
    ConnectionBuffer(BaseConnection c)
    {
        super(c, 67);
    }

    public void
    onToken(TdsMessage f)
    throws SQLException
    {
        try
        {
            // Overwrites bytes 0 to 7 of the buffer in place.
            f.reader.readBytes(data, 0, 8);
        }
        catch (UtilException e)
        {
            throw connection.getErrorHandler().wrapException(e);
        }
    }

    public void
    onEnd(TdsMessage f)
    throws SQLException
    {
        try
        {
            f.reader.skip(8);
        }
        catch (UtilException e)
        {
            throw connection.getErrorHandler().wrapException(e);
        }
    }

    public void
    onTokenAt(TdsMessage f, int a)
    throws SQLException
    {
        // The int argument is ignored.
        onToken(f);
    }

    @Override
    public boolean
    isReusable()
    {
        return false;
    }

    @Override
    public BaseData
    copy()
    throws SQLException
    {
        // The copy is bound to the same connection and gets the first length bytes.
        ByteArrayData n = new ConnectionBuffer(connection);
        n.length = length;
        System.arraycopy(data, 0, n.data, 0, length);
        return n;
    }
}
