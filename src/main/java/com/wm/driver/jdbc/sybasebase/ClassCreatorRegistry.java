/*
 * Chooses, once when the class loads, the BaseClassCreator that every caller shares through
 * classCreator, and builds driver-specific objects by turning a short driver name into class names
 * under com.wm.dd.jdbc. The choice depends on the JVM version from JvmInfo and on the
 * DDTEK.includeFinalizers system property. newConnectionForDriver derives the name from the
 * driver's toString through extractNameSegment. newConnectionForDriverName then asks the shared
 * creator for a connection and attaches the implementation loaded by that name. Loading failures
 * give null rather than an exception.
 */
package com.wm.driver.jdbc.sybasebase;

import com.wm.dd.sybaseutil.JvmInfo;

import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * Selects the class creator used by the 'Base' resources and loads
 * driver-specific implementation classes by name.
 */
public class ClassCreatorRegistry
{
    private static String      footprint = "$Revision: #4 $";
    public static BaseClassCreator classCreator;

    static
    {
        classCreator = null;
        // There are four outcomes: a version below 1.6 picks a direct creator, otherwise a
        // reflective one, and finalizers stay on unless the property equals FALSE in any case. For
        // example, version 1.8 with the property unset gives FinalizingReflectiveClassCreator, and
        // 1.5 with "false" gives DirectClassCreator.
        float fval = JvmInfo.getVersion();
        String finalize = ClassCreatorRegistry.getSystemProperty("DDTEK.includeFinalizers");
        boolean finalizeBool = true;
        if (finalize != null && finalize.equalsIgnoreCase("FALSE"))
        {
            finalizeBool = false;
        }

        if (fval < 1.6)
        {
            if (finalizeBool)
            {
                classCreator = new FinalizingDirectClassCreator();
            }
            else
            {
                classCreator = new DirectClassCreator();
            }
        }
        else
        {
            if (finalizeBool)
            {
                classCreator = new FinalizingReflectiveClassCreator();
            }
            else
            {
                classCreator = new ReflectiveClassCreator();
            }
        }
    }
    
    /**
     * The lookup runs inside doPrivileged, so it uses this class's permissions. Any Throwable,
     * such as a SecurityException, is dropped and yields null, which the static block treats as
     * finalizers on.
     */
    private static String getSystemProperty(final String propname)
    {
        String propval = null;
        try
        {
            Object obj = 
                AccessController.doPrivileged(
                    new PrivilegedAction() {
                        public Object run() {
                            return System.getProperty(propname);
                        }});
            if (obj != null)
            {
                propval = (String)obj;
            }
        }
        catch (Throwable e)
        {
            // ignore
        }
        return propval;
    }

    /**
     * For a string like "a.b.SybaseDriver" this returns "Sybase", the text between the last dot
     * and the next "Driver".
     */
    protected static String getDriverName(BaseDriver driver)
    {
        return ClassCreatorRegistry.extractNameSegment(driver.toString(),"Driver");
    }
    
    protected static BaseConnection newConnectionForDriver(BaseDriver driver)
    {
        return ClassCreatorRegistry.newConnectionForDriverName(getDriverName(driver));
    }

    public static BaseConnection newConnectionForDriverName(String driverName)
    {
        BaseConnection connection = classCreator.newConnection();
        // This is null when the ImplConnection class for driverName cannot be loaded, instantiated
        // or cast.
        connection.implConnection = ClassCreatorRegistry.loadConnectionImpl(driverName);
        connection.driverName = driverName;
        return connection;
    }

    /* Based on the string prefix, try and load a Connection
     * implementation for the appropriate driver.
     */
    public static BaseImplConnection loadConnectionImpl(String s)
    {
        BaseImplConnection result = null;
        try
        {
            // Example: s = "Sybase" loads com.wm.dd.jdbc.sybase.SybaseImplConnection through its
            // no-argument constructor; any exception, including a failed cast, leaves result null.
            Class conC = Class.forName("com.wm.dd.jdbc." 
                     + s.toLowerCase() + "." + s + "ImplConnection");
            result = (BaseImplConnection)conC.newInstance();
        }
        catch (Exception ex)
        {}
        return (result);
    }
    
    /* Based on the string prefix, try and load a URL parser
     * for the appropriate driver.
     */
    public static BaseURLParser loadUrlParser(String s)
    {
        BaseURLParser result = null;
        try
        {
            // Only a missing class falls back to the generic parser. A class that exists but
            // cannot be instantiated gives null, and a failed cast is not caught, so it
            // propagates.
            Class conC = Class.forName("com.wm.dd.jdbc." 
               + s.toLowerCase() + "." + s + "URLParser");
            result = (BaseURLParser)conC.newInstance();
        }
        catch (ClassNotFoundException ex)
        {
            // Fall back to the generic URL parser.
            result = (BaseURLParser)(new BaseURLParserConnectDrivers());
        }
        catch (InstantiationException | IllegalAccessException ex)
        {}
        return (result);
    }
    
    public static String extractNameSegment(String name, String afterMatch)
    {
        // Trace for "a.b.FooDriver": dots are found at 1 and 3, the loop ends with start 3, start
        // becomes 4, and the substring up to "Driver" at 7 is "Foo". With no dot, start ends at 1
        // and the first character is excluded. If afterMatch is absent, indexOf returns -1 and
        // substring throws StringIndexOutOfBoundsException.
        int start = 0;
        int index = 0;
        // The search for dots begins after the first character.
        do
        {
            start = index;
            index = name.indexOf(".", start + 1);
        }
        while (index != -1);
        start = start + 1;
        return name.substring(start, name.indexOf(afterMatch, start));
    }
    
    /**
     * The searched string is a fixed literal, so this returns false and lacksSunSql returns true;
     * the two are exact complements.
     */
    public static boolean hasSunSql()
    {
    	// True if the package prefix contains "sun.sql".
    	return (!("com.wm.dd".indexOf("sun.sql") == -1));
    }
    
    public static boolean lacksSunSql()
    {
    	// True if the package prefix does not contain "sun.sql".
    	return (("com.wm.dd".indexOf("sun.sql") == -1));
    }
}
