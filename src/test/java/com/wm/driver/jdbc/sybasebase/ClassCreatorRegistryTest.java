/*
 * Checks the Sybase ClassCreatorRegistry. A connection made for a driver object carries the name
 * cut from its class name, and the URL parser for Sybase is the connect-drivers parser. Its static
 * creator choice follows the Java version and the finalizer property.
 */
package com.wm.driver.jdbc.sybasebase;

import static com.wm.testing.SelectorRun.creatorChosen;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ClassCreatorRegistryTest
{
    @Test
    void connectionForADriverCarriesItsNameAndNoImplWhereNoneExists()
    {
        BaseConnection connection = ClassCreatorRegistry.newConnectionForDriver(new SybaseDriver());
        assertEquals("Sybase", connection.driverName);
        assertNull(connection.implConnection);
        assertInstanceOf(BaseURLParserConnectDrivers.class, ClassCreatorRegistry.loadUrlParser("Sybase"));
    }

    @Test
    void creatorFollowsJavaVersionAndFinalizerProperty() throws Exception
    {
        // Version 17 gives the finalizing reflective creator unless the property reads false in
        // any letter case; 1.5 gives the direct ones.
        assertEquals("FinalizingReflectiveClassCreator", creatorChosen(ClassCreatorRegistry.class, "classCreator", "17", null));
        assertEquals("ReflectiveClassCreator", creatorChosen(ClassCreatorRegistry.class, "classCreator", "17", "false"));
        assertEquals("FinalizingDirectClassCreator", creatorChosen(ClassCreatorRegistry.class, "classCreator", "1.5", null));
        assertEquals("DirectClassCreator", creatorChosen(ClassCreatorRegistry.class, "classCreator", "1.5", "FALSE"));
    }
}

/**
 * Empty driver whose class name supplies the name Sybase.
 */
class SybaseDriver extends BaseDriver
{
}
