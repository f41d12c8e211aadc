/*
 * Checks DB2Driver from outside: its main entry prints one name-and-version line, and loading the
 * class registers it so DriverManager picks it for jdbc:wm:db2 URLs while other URLs are turned
 * away.
 */
package com.wm.jdbc.db2;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class DB2DriverTest
{
    @Test
    void commandLinePrintsNameAndVersion()
    {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output is swapped for a buffer and restored in finally, so a failing main
        // cannot leave the JVM printing into it.
        System.setOut(new PrintStream(printed, true));
        try
        {
            DB2Driver.main(new String[0]);
        }
        finally
        {
            System.setOut(out);
        }
        assertEquals("DB2 JDBC driver 1.0", printed.toString().trim());
    }

    @Test
    void registersItselfAndAnswersOnlyItsOwnUrls() throws Exception
    {
        Class.forName("com.wm.jdbc.db2.DB2Driver");
        Driver driver = DriverManager.getDriver("jdbc:wm:db2://localhost:50000;databaseName=TEST");
        assertInstanceOf(DB2Driver.class, driver);
        // Per the JDBC contract, connect answers null for a URL it does not accept; the plain
        // jdbc:db2 prefix is not accepted either.
        assertNull(driver.connect("jdbc:wm:oracle://localhost:1521", new Properties()));
        assertFalse(driver.acceptsURL("jdbc:db2://localhost:50000/TEST"));
        // An accepted URL whose port "5x" is not a number fails with error code 6201 instead of
        // returning null.
        SQLException e = assertThrows(SQLException.class, () -> driver.connect("jdbc:wm:db2://localhost:5x;databaseName=TEST", new Properties()));
        assertEquals(6201, e.getErrorCode());
    }
}
