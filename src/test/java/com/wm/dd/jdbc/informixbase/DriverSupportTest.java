/*
 * Checks two choices made by DriverSupport: what a connection built from a driver carries, and
 * which BaseClassCreator is picked. The creator choice is tested for given Java version strings
 * and finalizer property values, with creatorChosen's result compared to creator class names.
 */
package com.wm.dd.jdbc.informixbase;

import static com.wm.testing.SelectorRun.creatorChosen;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DriverSupportTest
{
    @Test
    void connectionForADriverCarriesItsNameAndNoImplWhereNoneExists()
    {
        // The connection takes "Informix" from the driver and leaves exceptionFactory null.
        BaseConnection connection = DriverSupport.connectionFromDriver(new InformixDriver());
        assertEquals("Informix", connection.protocolHandler);
        assertNull(connection.exceptionFactory);
        assertInstanceOf(BaseURLParserConnectDrivers.class, DriverSupport.newUrlParser("Informix"));
    }

    @Test
    void creatorFollowsJavaVersionAndFinalizerProperty() throws Exception
    {
        // For "17", a null property gives the finalizing creator and "False" gives the reflective
        // one; for "1.5" with "true" and "1.4" with "false", the legacy and direct creators are
        // picked.
        assertEquals("FinalizingClassCreator", creatorChosen(DriverSupport.class, "creator", "17", null));
        assertEquals("ReflectiveClassCreator", creatorChosen(DriverSupport.class, "creator", "17", "False"));
        assertEquals("LegacyClassCreator", creatorChosen(DriverSupport.class, "creator", "1.5", "true"));
        assertEquals("DirectClassCreator", creatorChosen(DriverSupport.class, "creator", "1.4", "false"));
    }
}

/**
 * Declares nothing, so connectionFromDriver receives only this type.
 */
class InformixDriver extends BaseDriver
{
}
