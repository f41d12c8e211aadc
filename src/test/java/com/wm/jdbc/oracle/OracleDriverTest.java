/*
 * Checks OracleDriver on its own: main prints its name and version, and the registered driver
 * takes only jdbc:wm:oracle URLs and rejects one that has no port.
 */
package com.wm.jdbc.oracle;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class OracleDriverTest {

	@Test
	void commandLinePrintsNameAndVersion() {
		// System.out is swapped for a buffer and put back in finally, so later output reaches the
		// console even if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			OracleDriver.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("Oracle JDBC driver 1.0", printed.toString().trim());
	}

	@Test
	void registersItselfAndAnswersOnlyItsOwnUrls() throws Exception {
		Class.forName("com.wm.jdbc.oracle.OracleDriver");
		Driver driver = DriverManager.getDriver("jdbc:wm:oracle://localhost:1521;serviceName=XE");
		assertInstanceOf(OracleDriver.class, driver);
		// connect returns null for another driver's URL, as JDBC asks, instead of throwing.
		assertNull(driver.connect("jdbc:wm:sqlserver://localhost:1433", new Properties()));
		assertFalse(driver.acceptsURL("jdbc:oracle:thin:@localhost:1521:XE"));
		// The URL names a host but no port, so connect throws rather than returning null.
		SQLException e = assertThrows(SQLException.class, () -> driver.connect("jdbc:wm:oracle://localhost;serviceName=XE", new Properties()));
		assertEquals(6201, e.getErrorCode());
		assertTrue(e.getMessage().contains("host:port expected"), e.getMessage());
	}
}
