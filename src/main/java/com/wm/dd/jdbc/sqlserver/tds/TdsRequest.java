package com.wm.dd.jdbc.sqlserver.tds;

import com.wm.dd.jdbc.sqlserverbase.StatementContext;
import com.wm.dd.sqlserverutil.UtilException;
import com.wm.jdbc.sqlserver.DataValue;
import com.wm.jdbc.sqlserver.RequestContext;
import com.wm.jdbc.sqlserver.TdsPacketWriter;

import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.ArrayList;
import java.util.List;

/**
 * A request of a statement: a SQL batch, and the reading of its results.
 */
public class TdsRequest extends TdsMessage
{
    private static String footprint = "$Revision: #1 $";

    protected final StatementContext statement;
    protected String sql;
    /**
     * The warnings of the answer so far.
     */
    public final List<SQLWarning> warnings = new ArrayList<SQLWarning>();

    public TdsRequest(TdsConnection connection, StatementContext statement, TdsPacketWriter writer)
    {
        super(connection, connection.reader, writer, 1);
        this.statement = statement;
    }

    public void setSql(String sql)
    {
        this.sql = sql;
    }

    /**
     * Sends the SQL text as a SQL batch.
     */
    public void send(RequestContext context) throws SQLException
    {
        if (channel.active != null && channel.active != this)
        {
            try
            {
                channel.active.release();
            }
            catch (SQLException e)
            {
                // the errors of the other request's unread results are its own
            }
        }
        channel.active = this;
        if (channel.attentionPending)
            channel.readAttentionAnswer();
        try
        {
            synchronized (writer)
            {
                channel.startMessage(packetType);
                writer.writeChars(sql);
                writer.flush();
            }
        }
        catch (UtilException e)
        {
            channel.connection.implConnection.status = 1;
            throw channel.exceptionFactory.wrapException(e);
        }
    }

    /**
     * Sends the request and reads up to its first result, like nextResult.
     */
    public boolean execute(int kind, Object context) throws SQLException
    {
        send(null);
        startResponse();
        return nextResult(warnings);
    }

    public boolean fetchNextRow(Object context) throws SQLException
    {
        return nextRow(warnings);
    }

    /**
     * Reads the columns of the current row up to column last.
     */
    public void fetchColumns(int last, int textPtrExtent) throws SQLException
    {
        readColumn(last, textPtrExtent);
    }

    public DataValue getColumn(int column)
    {
        return columns[column - 1];
    }

    /**
     * Reads what is left of the answer.
     */
    public void close() throws SQLException
    {
        release();
    }
}
