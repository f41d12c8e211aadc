/*
 * Registers a JDBC driver whose name, and so its URL prefix, comes from DriverSupport.driverName.
 * connect checks the prefix, has the parser DriverSupport loads for that name turn the URL into
 * properties, then creates a connection for this driver and opens it with those properties.
 * Subclasses pass an instance to register to put it into DriverManager.
 */
package com.wm.jdbc.db2base;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Base of the drivers. A driver's name is taken from its class name (DB2Driver gives "DB2"); it
 * accepts the URLs jdbc:wm:&lt;name in lower case&gt;://host:port[;property=value]...
 */
public class BaseDriver implements Driver
{
    private static String footprint = "$Revision: #1 $";

    static final int MAJOR_VERSION = 1;
    static final int MINOR_VERSION = 0;

    public BaseDriver()
    {
    }

    protected static void register(BaseDriver driver)
    {
        try
        {
            DriverManager.registerDriver(driver);
        }
        catch (SQLException e)
        {
            // registerDriver's checked SQLException is rethrown unchecked, so callers need not
            // declare it.
            throw new IllegalStateException(e);
        }
    }

    protected static void runFromCommandLine(BaseDriver driver)
    {
        System.out.println(DriverSupport.driverName(driver) + " JDBC driver " + MAJOR_VERSION + "." + MINOR_VERSION);
    }

    String urlPrefix()
    {
        return "jdbc:wm:" + DriverSupport.driverName(this).toLowerCase() + "://";
    }

    public boolean acceptsURL(String url)
    {
        return url != null && url.startsWith(urlPrefix());
    }

    public Connection connect(String url, Properties info) throws SQLException
    {
        // Under the JDBC Driver contract a null result tells DriverManager to try the other
        // registered drivers, so a foreign URL must not throw here.
        if (!acceptsURL(url))
            return null;
        String name = DriverSupport.driverName(this);
        // The same messages object goes to the URL parser and to the connection, so errors from
        // both are built through it.
        DriverMessages messages = DriverSupport.classCreator.newMessagesWithFlag(new BaseMessages(), true);
        Properties properties = DriverSupport.loadUrlParser(name).parse(url, urlPrefix(), info, messages);
        BaseConnection connection = DriverSupport.createConnectionForDriver(this);
        // If open throws, the exception leaves connect and the connection is not returned.
        connection.open(properties, messages);
        return connection;
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMajorVersion()
    {
        return MAJOR_VERSION;
    }

    public int getMinorVersion()
    {
        return MINOR_VERSION;
    }

    public boolean jdbcCompliant()
    {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }
}
