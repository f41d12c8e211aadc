package com.wm.dd.jdbc.sqlserver.tds;

import com.wm.dd.jdbc.sqlserverbase.StatementContext;
import com.wm.dd.sqlserverutil.UtilException;
import com.wm.jdbc.sqlserver.DataValue;
import com.wm.jdbc.sqlserver.ParameterSet;
import com.wm.jdbc.sqlserver.RequestContext;
import com.wm.jdbc.sqlserver.TdsPacketWriter;

import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.ArrayList;
import java.util.List;

/**
 * A request of a statement, and the reading of its results: a SQL batch, or with parameters an
 * RPC request, of sp_executesql (its SQL naming the parameters @P1, @P2, ...) or of a procedure.
 */
public class TdsRequest extends TdsMessage
{
    private static String footprint = "$Revision: #1 $";

    protected final StatementContext statement;
    protected String sql;
    protected ParameterSet parameters;
    protected String procedure;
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

    public void setParameters(ParameterSet parameters)
    {
        this.parameters = parameters;
    }

    /**
     * Calls the named procedure with the parameters, instead of running SQL.
     */
    public void setProcedure(String procedure)
    {
        this.procedure = procedure;
    }

    protected void writeParameter(String name, TdsParameter parameter) throws UtilException
    {
        writer.writeByte(name.length());
        writer.writeChars(name);
        writer.writeByte(parameter.output ? 1 : 0);
        parameter.write(writer, channel.encoding);
    }

    static TdsParameter text(String value)
    {
        TdsParameter parameter = new TdsParameter();
        parameter.value = value;
        return parameter;
    }

    /**
     * Writes the RPC request: procedure sp_executesql (id 10) with the SQL, the declarations of
     * the parameters and their values, or the named procedure with its parameters in order.
     */
    protected void writeRpc() throws UtilException
    {
        channel.startMessage(3);
        if (procedure != null)
        {
            writer.writeShort(procedure.length());
            writer.writeChars(procedure);
        }
        else
        {
            writer.writeShort(0xFFFF);
            writer.writeShort(10);
        }
        writer.writeShort(0);
        int count = parameters == null ? 0 : parameters.size();
        if (procedure == null)
        {
            StringBuilder declarations = new StringBuilder();
            for (int i = 0; i < count; i++)
                declarations.append(i == 0 ? "" : ",").append("@P").append(i + 1).append(' ').append(((TdsParameter) parameters.get(i)).declaration());
            writeParameter("", text(sql));
            writeParameter("", text(declarations.toString()));
        }
        for (int i = 0; i < count; i++)
            writeParameter(procedure == null ? "@P" + (i + 1) : "", (TdsParameter) parameters.get(i));
        writer.flush();
    }

    /**
     * Sends the SQL text as a SQL batch, or the RPC request when there are parameters or a
     * procedure.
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
                if (parameters != null || procedure != null)
                {
                    writeRpc();
                    return;
                }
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
