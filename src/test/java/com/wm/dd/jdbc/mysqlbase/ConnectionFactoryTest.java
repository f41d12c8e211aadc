/*
 * Checks how ConnectionFactory turns a driver object into a connection and picks its class
 * creator. The database name is cut from the driver's class name, and the connection keeps it. The
 * creator choice depends on a Java version string and a finalizer property, both driven through
 * SelectorRun.
 */
package com.wm.dd.jdbc.mysqlbase;

import static com.wm.testing.SelectorRun.creatorChosen;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ConnectionFactoryTest
{
    @Test
    void connectionForADriverCarriesItsNameAndNoImplWhereNoneExists() throws Exception
    {
        BaseConnection connection = ConnectionFactory.connectDriver(new MySQLDriver());
        assertEquals("MySQL", connection.databaseType);
        assertNull(connection.implConnection);
        assertInstanceOf(BaseURLParserConnectDrivers.class, ConnectionFactory.loadURLParser("MySQL"));
    }

    @Test
    void creatorFollowsJavaVersionAndFinalizerProperty() throws Exception
    {
        // Versions 17 and 1.6 lead to finalizing creators unless the property reads false in any
        // letter case; "no" is not taken as false.
        assertEquals("FinalizingClassCreator", creatorChosen(ConnectionFactory.class, "classCreator", "17", null));
        assertEquals("ReflectiveClassCreator", creatorChosen(ConnectionFactory.class, "classCreator", "17", "fAlSe"));
        assertEquals("FinalizingClassCreator", creatorChosen(ConnectionFactory.class, "classCreator", "1.6", "no"));
        // Version 1.5 switches to the direct creators.
        assertEquals("FinalizingDirectClassCreator", creatorChosen(ConnectionFactory.class, "classCreator", "1.5", null));
        assertEquals("DirectClassCreator", creatorChosen(ConnectionFactory.class, "classCreator", "1.5", "FALSE"));
    }

    @Test
    void driverNameIsTheLastSegmentBeforeDriver()
    {
        assertEquals("MySQL", ConnectionFactory.extractBetween("com.wm.dd.jdbc.mysql.MySQLDriver@1f2a", "Driver"));
        // A name without "Driver" is expected to fail with an index exception rather than give an
        // empty name.
        assertThrows(StringIndexOutOfBoundsException.class, () -> ConnectionFactory.extractBetween("a.b.Other", "Driver"));
    }
}

/**
 * Empty driver whose class name ends in MySQLDriver, so the expected type name is MySQL.
 */
class MySQLDriver extends BaseDriver
{
}
