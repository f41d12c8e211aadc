/*
 * Checks the driver class without any server: main prints its name and version, and loading the
 * class registers a driver that takes only jdbc:wm:sqlserver URLs.
 */
package com.wm.jdbc.sqlserver;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class SQLServerDriverTest
{
    @Test
    void commandLinePrintsNameAndVersion()
    {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try
        {
            SQLServerDriver.main(new String[0]);
        }
        finally
        {
            // Restoring System.out in finally keeps the capture from outliving a failing main.
            System.setOut(out);
        }
        assertEquals("SQLServer JDBC driver 1.0", printed.toString().trim());
    }

    @Test
    void registersItselfAndAnswersOnlyItsOwnUrls() throws Exception
    {
        Class.forName("com.wm.jdbc.sqlserver.SQLServerDriver");
        Driver driver = DriverManager.getDriver("jdbc:wm:sqlserver://localhost:1433;databaseName=test");
        assertInstanceOf(SQLServerDriver.class, driver);
        // A URL of another subprotocol gives null from connect, so DriverManager can try other
        // drivers. A malformed port in one of the driver's own URLs throws error 6201 instead.
        assertNull(driver.connect("jdbc:wm:oracle://localhost:1521", new Properties()));
        assertFalse(driver.acceptsURL("jdbc:sqlserver://localhost:1433"));
        SQLException e = assertThrows(SQLException.class, () -> driver.connect("jdbc:wm:sqlserver://localhost:14x3", new Properties()));
        assertEquals(6201, e.getErrorCode());
    }
}
