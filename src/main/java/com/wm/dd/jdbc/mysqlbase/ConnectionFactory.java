/*
 * Chooses once, when the class loads, the creator object that builds the driver's connection,
 * statement and wrapper objects. It also finds per-database implementation classes by building
 * their names from a type name. Each newConnection call asks the shared classCreator for a bare
 * connection, loads the type's ImplConnection class into it and records the type. connectDriver
 * takes that type name from the driver's toString text.
 */
package com.wm.dd.jdbc.mysqlbase;

import com.wm.dd.mysqlutil.SystemInfo;

import java.security.AccessController;
import java.security.PrivilegedAction;

public class ConnectionFactory
{
    private static String footprint = "$Revision: #4 $";

    /**
     * Each branch of the static block assigns it, so it is set before any method here runs.
     */
    public static BaseClassCreator classCreator = null;
    static
    {
        float v = SystemInfo.getJavaVersion();
        String includeFinalizers = getSystemProperty("DDTEK.includeFinalizers");
        boolean foo = true;
        // Only FALSE, in any letter case, turns the finalizing creators off; a missing or
        // unreadable property leaves them on.
        if (includeFinalizers != null && includeFinalizers.equalsIgnoreCase("FALSE"))
            foo= false;
        if (v < 1.6)
            if (foo)
                classCreator = new FinalizingDirectClassCreator();
            else
                classCreator = new DirectClassCreator();
        else
            if (foo)
                classCreator = new FinalizingClassCreator();
            else
                classCreator = new ReflectiveClassCreator();
    }

    private static String getSystemProperty(final String name)
    {
	try {
	    // Reads the property as a privileged action under this code's own permissions; any
	    // Throwable yields null.
	    return (String)AccessController.doPrivileged(new PrivilegedAction() {
		    public Object run() {
		        return System.getProperty(name);
		    }});
	} catch (Throwable t2) {
	    return null;
        }
    }

    protected static String getDriverName(BaseDriver driver)
    {
        return extractBetween(driver.toString(), "Driver");
    }

    protected static BaseConnection connectDriver(BaseDriver driver)
    {
        return newConnection(getDriverName(driver));
    }

    public static BaseConnection newConnection(String dbType)
    {
        BaseConnection connection = classCreator.newConnection();
        // A failed load leaves implConnection null, which LengthLimitedReader.ensureOpen treats as
        // an unusable connection.
        connection.implConnection = loadImplConnection(dbType);
        connection.databaseType = dbType;
	return connection;
    }

    public static ConnectionImpl loadImplConnection(String dbType)
    {
        ConnectionImpl result = null;
        try
        {
            // For dbType "Xyz" this loads com.wm.dd.jdbc.xyz.XyzImplConnection; any Exception
            // gives null.
            result = (ConnectionImpl)(Class.forName("com.wm.dd.jdbc." + dbType.toLowerCase() + '.' + dbType + "ImplConnection").newInstance());
        }
        catch (Exception cnfe) { /* ignore */ }
        return result;
    }

    public static BaseURLParser loadURLParser(String dbType)
    {
        BaseURLParser result = null;
        try
        {
            // Only a missing class falls back to the generic parser. A class that cannot be
            // instantiated gives null, and other exceptions, such as one from a null dbType, reach
            // the caller.
            result = (BaseURLParser)(Class.forName("com.wm.dd.jdbc." + dbType.toLowerCase() + '.' + dbType + "URLParser").newInstance());
        }
        catch (ClassNotFoundException cnfe) {
            // No parser for this database type; use the generic one.
            result = new BaseURLParserConnectDrivers(); 
        }
        catch (InstantiationException ie) { /* ignore */ }
        catch (IllegalAccessException iae) { /* ignore */ }
        return result;
    }

    /**
     * Returns the text of the last dot-separated segment of name
     * that comes before lookingFor.
     */
    static public String extractBetween(String name, String lookingFor)
    {
	int	lastDot, here;

	lastDot = 0;
	// For "a.b.FooDriver" and "Driver", lastDot ends at 3 and the result is substring(4, 7), which
	// is "Foo". If lookingFor does not occur after the last dot, substring gets -1 and throws.
	while ((here = name.indexOf(".", lastDot + 1)) != -1)
	{
	    lastDot = here;
	}
	return (name.substring(lastDot + 1, name.indexOf(lookingFor,
		lastDot + 1)));
    }

    static public boolean isSunSqlExcluded()
    {
	// Both operands are literals and "com.wm.dd" holds no "sun.sql", so this always returns true.
	return ("com.wm.dd".indexOf("sun.sql") == -1);
    }
}
