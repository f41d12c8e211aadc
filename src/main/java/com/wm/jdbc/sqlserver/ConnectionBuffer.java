package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;
import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.BinaryValue;
import com.wm.dd.jdbc.sqlserverbase.DataValue;
import com.wm.dd.sqlserverutil.StreamException;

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
            // Reads exactly 8 bytes into the start of the buffer; length is not changed here.
            f.stream.read(((BinaryValue) this).bytes, 0, 8);
        }
        catch (StreamException e)
        {
            // Stream failures reach callers as SQLException through the connection's converter.
            throw ((DataValue) this).connection.getExceptions().convert(e);
        }
    }

    public void
    onEnd(TdsMessage f)
    throws SQLException
    {
        try
        {
            // Consumes the same 8 bytes without storing them.
            f.stream.skip(8);
        }
        catch (StreamException e)
        {
            throw ((DataValue) this).connection.getExceptions().convert(e);
        }
    }

    public void
    onTokenAt(TdsMessage f, int a)
    throws SQLException
    {
        // The position argument is ignored; reading is the same as onToken.
        onToken(f);
    }

    @Override
    public boolean
    isReusable()
    {
        return false;
    }

    @Override
    public DataValue
    copy()
    throws SQLException
    {
        BinaryValue n = new ConnectionBuffer(((DataValue) this).connection);
        n.length = ((BinaryValue) this).length;
        // Only the first length bytes are copied, so the new buffer needs at least that capacity.
        System.arraycopy(((BinaryValue) this).bytes, 0, n.bytes, 0, ((BinaryValue) this).length);
        return n;
    }
}
