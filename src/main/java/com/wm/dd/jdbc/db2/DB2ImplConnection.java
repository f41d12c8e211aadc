package com.wm.dd.jdbc.db2;

import com.wm.dd.db2util.DataException;
import com.wm.dd.db2util.SocketConnector;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaSender;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.DssBuffer;
import com.wm.jdbc.db2.drda.DrdaStatement;
import com.wm.jdbc.db2base.BaseConnection;
import com.wm.jdbc.db2base.ConnectionBase;
import com.wm.jdbc.db2base.ExceptionFactory;
import com.wm.jdbc.db2base.MetaDataInfo;
import com.wm.jdbc.db2base.StatementHelper;
import com.wm.jdbc.db2base.StatementInfo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

/**
 * The DB2 driver's session with the server; DriverSupport creates it for each connection. It
 * holds the settings of the connection properties that the DRDA connection reads.
 */
public class DB2ImplConnection extends ConnectionBase
{
    private static String footprint = "$Revision: #1 $";

    public String host;
    public String port;
    public String applicationName;
    public String ccsidOverride;
    public String ccsidMixedOverride;
    public com.wm.jdbc.db2.drda.DrdaConnection drdaConnection;
    public String databaseName;
    public String user;
    /**
     * The request that commits and rolls back the unit of work.
     */
    private DrdaStatement unitOfWork;

    public DB2ImplConnection()
    {
    }

    /**
     * Opens the DRDA connection and logs on to the database (property databaseName) with the
     * user and password.
     */
    public void open(BaseConnection connection, Properties properties) throws SQLException
    {
        driver = connection;
        exceptionFactory = new ExceptionFactory(connection.messages);
        host = properties.getProperty("serverName");
        port = properties.getProperty("portNumber");
        applicationName = properties.getProperty("applicationName");
        ccsidOverride = properties.getProperty("ccsidOverride");
        ccsidMixedOverride = properties.getProperty("ccsidMixedOverride");
        databaseName = properties.getProperty("databaseName");
        user = properties.getProperty("user");
        drdaConnection = new com.wm.jdbc.db2.drda.DrdaConnection(this, host, port, exceptionFactory);
        try
        {
            drdaConnection.sqlAuthManager.logon(databaseName, user, properties.getProperty("password"));
        }
        catch (SQLException e)
        {
            drdaConnection.closeSocket();
            throw e;
        }
        unitOfWork = newStatement(0);
    }

    private DrdaStatement newStatement(int fetchSize)
    {
        DrdaStatement statement = new DrdaStatement(drdaConnection, fetchSize, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.CLOSE_CURSORS_AT_COMMIT);
        statement.rdbName = databaseName;
        return statement;
    }

    /**
     * Prepares the SQL in the statement's section when it is not prepared there yet; a statement
     * with a result is opened as a query, any other runs, each with the statement's parameters.
     */
    public StatementInfo execute(StatementHelper statement) throws SQLException
    {
        DrdaStatement drdaStatement = (DrdaStatement) statement.cursor;
        if (drdaStatement == null)
        {
            drdaStatement = newStatement(statement.fetchSize);
            statement.cursor = drdaStatement;
        }
        if (!statement.sql.equals(drdaStatement.preparedSql))
        {
            drdaStatement.preparedSql = null;
            drdaStatement.prepare(statement.sql);
            drdaStatement.preparedSql = statement.sql;
        }
        drdaStatement.fetchSize = statement.fetchSize;
        if (drdaStatement.names.length == 0)
        {
            statement.updateCount = drdaStatement.execute(statement.parameters, statement.parameterTypes);
            return null;
        }
        StatementInfo info = new StatementInfo();
        drdaStatement.open(info.rows, statement.parameters, statement.parameterTypes);
        info.ended = drdaStatement.queryEnded;
        int count = drdaStatement.columns.length;
        info.names = drdaStatement.names;
        info.types = new int[count];
        info.typeNames = new String[count];
        info.precisions = new int[count];
        info.scales = new int[count];
        info.nullables = new boolean[count];
        for (int i = 0; i < count; i++)
        {
            ColumnDescriptor column = drdaStatement.columns[i];
            info.types[i] = column.dataType.getJdbcType(column);
            info.typeNames[i] = column.dataType.sqlTypeName;
            info.precisions[i] = drdaStatement.precisions[i];
            info.scales[i] = drdaStatement.scales[i];
            info.nullables[i] = column.nullable;
        }
        return info;
    }

    public void fetch(StatementHelper statement, StatementInfo info) throws SQLException
    {
        DrdaStatement drdaStatement = (DrdaStatement) statement.cursor;
        drdaStatement.fetch(info.rows);
        info.ended = drdaStatement.queryEnded;
    }

    public void closeCursor(StatementHelper statement) throws SQLException
    {
        ((DrdaStatement) statement.cursor).closeQuery();
    }

    public void commit() throws SQLException
    {
        unitOfWork.endUnitOfWork(true);
    }

    /**
     * Sends the interrupt request (INTRRDBRQS with the server's RDBINTTKN) through DrdaSender on a
     * connection of its own, as the busy one can't take it, and reads the server's answer.
     */
    public void cancel() throws SQLException
    {
        if (drdaConnection.interruptToken == null)
            throw new java.sql.SQLFeatureNotSupportedException("The server takes no interrupt requests.");
        java.net.Socket socket;
        try
        {
            socket = drdaConnection.sslRequested ? SocketConnector.connectSsl(host, Integer.parseInt(port), driver.getSocketTimeout())
                : SocketConnector.connect(host, Integer.parseInt(port), driver.getSocketTimeout());
        }
        catch (java.io.IOException e)
        {
            throw exceptionFactory.create(6001, new String[] { e.getMessage() }, "08001");
        }
        try
        {
            DssBuffer buffer = new DssBuffer(drdaConnection, drdaConnection.ccsid500Converter);
            buffer.setSocket(socket);
            DrdaStream stream = drdaConnection.newBufferedStream();
            stream.setSocket(socket);
            DrdaSender sender = new DrdaSender(this, drdaConnection, stream, buffer);
            sender.sendAndFlush(drdaConnection.interruptToken);
            sender.flushAndFinish();
            while (!stream.isChainEnd())
            {
                int codePoint = stream.readDssHeader();
                int length = stream.objectLength;
                if (!sender.processReply(length, codePoint, null))
                    stream.skipBytes(length - 4);
            }
        }
        catch (DataException e)
        {
            throw exceptionFactory.toSQLException(e);
        }
        finally
        {
            try
            {
                socket.close();
            }
            catch (java.io.IOException e)
            {
            }
        }
    }

    public void rollback() throws SQLException
    {
        unitOfWork.endUnitOfWork(false);
    }

    /**
     * The server's class (SRVCLSNM) and product id (PRDID) that the log-on learned.
     */
    public MetaDataInfo getMetaDataInfo()
    {
        MetaDataInfo info = new MetaDataInfo();
        info.productName = drdaConnection.serverPlatform;
        info.productVersion = drdaConnection.serverProductId;
        info.userName = user;
        info.url = "jdbc:wm:db2://" + host + ":" + port + ";databaseName=" + databaseName;
        return info;
    }

    public void close() throws SQLException
    {
        if (state != 1 && drdaConnection != null)
            drdaConnection.closeSocket();
        super.close();
    }

    public boolean isUnicodeEnabled()
    {
        return driver.isUnicodeEnabled();
    }

    /**
     * Forgets what an earlier log-on learned of the server, before identifyServer learns it again.
     */
    public void clearServerInfo()
    {
        drdaConnection.serverSubType = 0;
        drdaConnection.isDb2Family = false;
    }

    /**
     * The settings of a server the driver does not know by its platform: DB2 for Linux, UNIX and
     * Windows.
     */
    public void initServerDefaults()
    {
        drdaConnection.supportsLobs = true;
        drdaConnection.supportsScrollable = true;
        drdaConnection.supportsBlockedFetch = true;
    }

    /**
     * Sets the socket timeout of the connection's properties on its socket.
     */
    public void applyTimeout() throws SQLException
    {
        try
        {
            drdaConnection.socket.setSoTimeout(driver.getSocketTimeout() * 1000);
        }
        catch (java.io.IOException e)
        {
            throw exceptionFactory.toSQLException(e);
        }
    }
}
