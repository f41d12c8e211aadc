/*
 * Checks the static helpers that build OpenEdge connections and URL parsers, and which class
 * creator DriverUtils picks for a given Java version and finalizer property.
 */
package com.wm.jdbc.openedgebase;

import static com.wm.testing.SelectorRun.creatorChosen;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DriverUtilsTest
{
    @Test
    void connectionForADriverCarriesItsNameAndNoImplWhereNoneExists()
    {
        BaseConnection connection = DriverUtils.connectionForDriver(new OpenEdgeDriver());
        assertEquals("OpenEdge", connection.driverName);
        assertNull(connection.implConnection);
        assertEquals("OpenEdge", DriverUtils.connectUrl("OpenEdge").driverName);
        assertInstanceOf(BaseURLParserConnectDrivers.class, DriverUtils.createUrlParser("OpenEdge"));
    }

    @Test
    void creatorFollowsJavaVersionAndFinalizerProperty() throws Exception
    {
        // With Java 17 a reflective creator is chosen, and with 1.5 a direct one. Leaving the
        // property unset gives the Factory kind, while false in either letter case gives the plain
        // ClassCreator kind.
        assertEquals("ReflectiveFactory", creatorChosen(DriverUtils.class, "classCreator", "17", null));
        assertEquals("ReflectiveClassCreator", creatorChosen(DriverUtils.class, "classCreator", "17", "false"));
        assertEquals("DirectFactory", creatorChosen(DriverUtils.class, "classCreator", "1.5", null));
        assertEquals("DirectClassCreator", creatorChosen(DriverUtils.class, "classCreator", "1.5", "FALSE"));
    }
}

/**
 * Empty driver subclass handed to connectionForDriver.
 */
class OpenEdgeDriver extends BaseDriver
{
}
