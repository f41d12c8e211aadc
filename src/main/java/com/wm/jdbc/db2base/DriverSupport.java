package com.wm.jdbc.db2base;

/**
 * Static helpers for creating driver connections, plus the class creator
 * chosen for the running Java release.
 */

public class DriverSupport {

    private static String footprint = "$Revision: #4 $";

    /**
     * Implementation specific factory object for creating all classes.
     */
    public static BaseClassCreator classCreator = null;


    static
    {
        // Choose the class creator based on the Java release version.
        float javaRelease = com.wm.dd.db2util.JavaVersion.getRelease();
        // Finalizers are included unless the property equals "false", ignoring case. An unset or
        // unreadable property counts as included.
        String finalizerSet = getSystemProperty("DDTEK.includeFinalizers");
        boolean includeFinalizers = (finalizerSet == null)
            || (! finalizerSet.equalsIgnoreCase("FALSE"));
        // If getRelease returns 1.6f, widening it to double gives slightly more than 1.6, so 1.6
        // takes the else branch. For example, release 1.5 with the property unset gives
        // LegacyClassCreator, and 1.6 with the property "false" gives ReflectiveClassCreator.
        if (javaRelease < 1.6)
            if (includeFinalizers)
                classCreator = new LegacyClassCreator();
            else
                classCreator = new DirectClassCreator();
        else
            if (includeFinalizers)
                classCreator = new FinalizerClassCreator();
            else
                classCreator = new ReflectiveClassCreator();
    }

    /**
     * Reads a system property in a privileged block.  Returns null
     * if the property cannot be read.
     */
    private static String getSystemProperty(final String name)
    {
        try
        {
            // doPrivileged lets the read succeed under a security manager even when callers lack
            // the permission. Any Throwable yields null.
            return (String)java.security.AccessController.doPrivileged
                (new java.security.PrivilegedAction()
                {
                    public Object run()
                    {
                        return System.getProperty(name);
                    }
                });
        }
        catch (Throwable t)
        {
            // Handle SecurityException, method not present, etc.
            return null;
        }
    }

    protected static String driverName(BaseDriver d) {
        // For example, a toString of "a.b.FooDriver" gives "Foo".
        return extractName(d.toString(), "Driver");
    }

    protected static BaseConnection createConnectionForDriver(BaseDriver d) {
        return createConnection(driverName(d));
    }

    /**
     * Creates a connection and attaches the database-specific
     * implementation for the given driver name.
     */
    public static BaseConnection createConnection(String driverName) {
        BaseConnection conn = classCreator.newConnection();
        // Link the database-specific part to the generic part.
        conn.impl = loadConnectionImpl(driverName);
        conn.driverName = driverName;
        return conn;
    }

    public static ConnectionBase loadConnectionImpl(String driverName) {
        ConnectionBase ci = null;
        try {
            // The class name is built from the driver name:
            // com.wm.dd.jdbc.<lower-case name>.<name>ImplConnection
            ci =
                (ConnectionBase)
                    (Class.forName("com.wm.dd.jdbc." + driverName.toLowerCase() +
                        "." + driverName + "ImplConnection").newInstance());
        }
        catch (Exception ex) { }
        return ci;
    }

    public static BaseURLParser loadUrlParser(String driverName)
    {
        BaseURLParser parser = null;
        try
        {
            parser =
                (BaseURLParser)
                    (Class.forName("com.wm.dd.jdbc." + driverName.toLowerCase() +
                        "." + driverName + "URLParser").newInstance());
        }
        catch (ClassNotFoundException cnfe) {
            // A missing parser class falls back to the generic parser. Instantiation or access
            // failures return null instead.
            parser = new BaseURLParserConnectDrivers();
        }
        catch (InstantiationException ie) { }
        catch (IllegalAccessException ie) { }
        return parser;
    }

    /**
     * Extracts the part of a class name between the last dot and the
     * given suffix.
     */
    public static String extractName(String className, String driverType) {
        int dot;
        int prevDot = dot = 0;
        // Leaves prevDot at the last dot. The suffix must occur after it, or indexOf returns -1
        // and substring throws StringIndexOutOfBoundsException.
        do {
            prevDot = dot;
            dot = className.indexOf(".", prevDot+1);
        }
        while (dot != -1);
        return className.substring(prevDot+1,
            className.indexOf(driverType, prevDot+1));
    }

    /**
     * Whether the driver's package prefix does not contain "sun.sql".
     */
    public static boolean isNotSunSql() {
        // The prefix is a literal here, so this returns true.
        return "com.wm.dd".indexOf("sun.sql") == -1;
    }

} // DriverSupport
