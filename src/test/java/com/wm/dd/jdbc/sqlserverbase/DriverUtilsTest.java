/*
 * Checks DriverUtils for SQL Server: which class creator its static selection yields for a given
 * Java version and finalizer property, and which connection createConnection builds for a driver
 * name.
 */
package com.wm.dd.jdbc.sqlserverbase;

import static com.wm.testing.SelectorRun.creatorChosen;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DriverUtilsTest
{
    @Test
    void creatorFollowsJavaVersionAndFinalizerProperty() throws Exception
    {
        // Unlike the MySQL factory, version 17 with no property expects the finalizing reflective
        // creator; "false" in any letter case removes finalizing.
        assertEquals("FinalizingReflectiveClassCreator", creatorChosen(DriverUtils.class, "classCreator", "17", null));
        assertEquals("ReflectiveClassCreator", creatorChosen(DriverUtils.class, "classCreator", "17", "false"));
        assertEquals("FinalizingDirectClassCreator", creatorChosen(DriverUtils.class, "classCreator", "1.5", null));
        assertEquals("DirectClassCreator", creatorChosen(DriverUtils.class, "classCreator", "1.5", "False"));
    }

    @Test
    void connectionCarriesTheDriverNameAndItsImplConnection()
    {
        BaseConnection connection = DriverUtils.createConnection("SQLServer");
        assertEquals("SQLServer", connection.protocolHandler);
        assertEquals("com.wm.dd.jdbc.sqlserver.SQLServerImplConnection", connection.implConnection.getClass().getName());
        // An unknown name still yields a connection, only without an impl connection.
        assertNull(DriverUtils.createConnection("Other").implConnection);
    }
}
