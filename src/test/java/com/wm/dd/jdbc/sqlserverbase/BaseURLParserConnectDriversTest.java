/*
 * Checks that the SQL Server URL parser splits the text after the prefix into server name, port
 * and semicolon-separated properties. These are merged with the caller's Properties, and malformed
 * URLs are rejected with error code 6201.
 */
package com.wm.dd.jdbc.sqlserverbase;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class BaseURLParserConnectDriversTest
{
    static final String PREFIX = "jdbc:wm:sqlserver://";
    ErrorHandler errors = new ErrorHandler(new BaseMessages(), false);

    @Test
    void splitsHostPortAndProperties() throws SQLException
    {
        Properties info = new Properties();
        info.setProperty("user", "sa");
        info.setProperty("databaseName", "other");
        // The URL's databaseName overrides the "other" in info, and the spaces around loginTimeout
        // and its value are dropped. The user comes only from info.
        ConnectionProperties p = DriverUtils.loadURLParser("SQLServer").parse(PREFIX + "db.example:1433;databaseName=test; loginTimeout = 5", PREFIX, info, errors);
        assertEquals("db.example", p.getProperty("serverName"));
        assertEquals("1433", p.getProperty("portNumber"));
        assertEquals("test", p.getProperty("databaseName"));
        assertEquals("5", p.getProperty("loginTimeout"));
        assertEquals("sa", p.getProperty("user"));
    }

    @Test
    void malformedUrlsAreRejected()
    {
        BaseURLParser parser = new BaseURLParserConnectDrivers();
        // The cases are no port, an empty port, port 0, a port above 65535, an empty host and a
        // property with no value. Null info is accepted, and the URL serves as the failure
        // message.
        for (String url : new String[] { "localhost", "localhost:", "localhost:0", "localhost:70000", ":1433", "localhost:1433;noValue" })
            assertEquals(6201, assertThrows(SQLException.class, () -> parser.parse(PREFIX + url, PREFIX, null, errors)).getErrorCode(), url);
    }
}
