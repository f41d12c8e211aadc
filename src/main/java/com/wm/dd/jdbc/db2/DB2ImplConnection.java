package com.wm.dd.jdbc.db2;

import com.wm.jdbc.db2base.BaseConnection;
import com.wm.jdbc.db2base.ConnectionBase;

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

    public DB2ImplConnection()
    {
    }

    /**
     * The DRDA session is not there yet, so the connection cannot open.
     */
    public void open(BaseConnection connection, Properties properties) throws SQLException
    {
        driver = connection;
        host = properties.getProperty("serverName");
        port = properties.getProperty("portNumber");
        applicationName = properties.getProperty("applicationName");
        ccsidOverride = properties.getProperty("ccsidOverride");
        ccsidMixedOverride = properties.getProperty("ccsidMixedOverride");
        throw connection.messages.createException(6202, new String[] { connection.driverName });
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
