package com.wm.jdbc.db2.drda;

import com.wm.dd.db2util.DataException;
import com.wm.dd.db2util.TraceUtil;
import com.wm.dd.jdbc.db2.DB2ImplConnection;
import com.wm.jdbc.db2base.ReplyState;

import java.sql.SQLException;

/**
 * Sends one request on the connection's buffer and reads its reply on the stream given:
 * startRequest, the request's objects, flushAndFinish, then processReply for each reply object.
 */
public class DrdaSenderBase extends DrdaProtocolBase
{
    private static String footprint = "$Revision: #1 $";

    protected final DB2ImplConnection implConnection;
    protected final DssBuffer dssBuffer;
    protected final DrdaStream stream;

    public DrdaSenderBase(DB2ImplConnection implConnection, DrdaConnection drdaConnection, DrdaStream stream, DssBuffer dssBuffer) throws SQLException
    {
        super(drdaConnection);
        this.implConnection = implConnection;
        this.stream = stream;
        this.dssBuffer = dssBuffer;
    }

    /**
     * Starts a request; a new chain drops what the buffer held.
     */
    public void startRequest(boolean newChain) throws DataException, SQLException
    {
        if (newChain)
            dssBuffer.reset();
    }

    /**
     * Ends the request: nothing more is added to it.
     */
    public void endRequest() throws DataException, SQLException
    {
        if (protocolHandler.traceEnabled)
            TraceUtil.logMarker(protocolHandler.getSocket(), dssBuffer.length, "End of Request", true);
    }

    public void flushAndFinish() throws SQLException
    {
        try
        {
            endRequest();
            dssBuffer.flush();
            stream.readFirstChunk();
        }
        catch (DataException e)
        {
            throw protocolHandler.exceptionFactory.toSQLException(e);
        }
    }

    /**
     * Handles one object of the reply; answers whether it did. The base handles none.
     */
    public boolean processReply(int length, int codePoint, ReplyState state) throws SQLException
    {
        return false;
    }
}
