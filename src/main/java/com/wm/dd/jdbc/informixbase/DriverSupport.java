package com.wm.dd.jdbc.informixbase;

import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * <p>Class provides various supporting functions for all drivers.
 * <p>In all such cases, the driver name determines which driver to use.
 */
public class DriverSupport
{
    private static String footprint = "$Revision: #4 $";

    /**
     * <p>Choose which class creator is to be used based on the level of
     * the JVM and the system property DDTEK.includeFinalizers.
     * <p>Below JVM 1.6 use {@link LegacyClassCreator}, or
     * {@link DirectClassCreator} if the property is set to "FALSE".
     * From JVM 1.6 on use {@link FinalizingClassCreator}, or
     * {@link ReflectiveClassCreator} if the property is set to "FALSE".
     */

    public static BaseClassCreator creator = null;

    /**
     * The creator is chosen once, at class load, and stays fixed for the life of the JVM.
     */
    static
    {
	float jvmVersion = com.wm.dd.informixutil.RuntimeInfo.getJavaVersion();
	String finalizeEnabled = getSystemProperty("DDTEK.includeFinalizers");
	boolean includeFinalizers = true;

	// Only a case-insensitive "FALSE" turns finalizers off. An unset property or any other value
	// keeps them on.
	if (finalizeEnabled != null && 
	    finalizeEnabled.equalsIgnoreCase("FALSE"))
	    includeFinalizers = false;

	// The version is compared as a float, so 1.5 takes this branch and 1.8 takes the other.
	if (jvmVersion < 1.6)
	{
	    if (includeFinalizers)
		creator = new LegacyClassCreator();
	    else
		creator = new DirectClassCreator();
	}
	else
	{
	    if (includeFinalizers)
		creator = new FinalizingClassCreator();
	    else
		creator = new ReflectiveClassCreator();
	}
    }

    /**
     * Return a system property without failing a security check.
     */
    private static String getSystemProperty(final String name)
    {
        try {
            // The read runs privileged so it works under a security manager. Any failure returns
            // null, which counts as unset.
            return (String)AccessController.doPrivileged
                (new PrivilegedAction() {
                    public Object run() { return System.getProperty(name); }
                }
                );
        }
        catch (Throwable t)
        { 
	    return null; 
	}
    }

    protected static String getDriverName(BaseDriver driver)
	{ return extractSimpleName(driver.toString(), "Driver"); }

    protected static BaseConnection connectionFromDriver(BaseDriver driver)
	{ return createConnection(getDriverName(driver)); }

    public static BaseConnection createConnection(String driverName)
    {
	BaseConnection result = creator.newConnection();
	// BaseConnection's exceptionFactory gets null if the driver class cannot be loaded, and
	// LengthLimitedReader.ensureOpen then treats the connection as unusable.
	result.exceptionFactory = newDriverConnectionImpl(driverName);
	result.protocolHandler = driverName;
	return result;
    }

    public static DriverConnectionImpl 
    newDriverConnectionImpl(String driverName)
    {
	DriverConnectionImpl result = null;
	try
	{
	    // For driver name "Informix" this loads com.wm.dd.jdbc.informix.InformixImplConnection.
	    // Any failure yields null.
	    result = (DriverConnectionImpl)Class.forName
		    (
			"com.wm.dd.jdbc." + 
			driverName.toLowerCase() + "." + 
			driverName  + "ImplConnection"
		    ).newInstance();
	}
	catch(Exception e)
	{
	}
	return result;
    }

    public static BaseURLParser newUrlParser(String driverName)
    {
	BaseURLParser result = null;
	try
	{
	    result = (BaseURLParser)Class.forName
		    (
			"com.wm.dd.jdbc." + 
			driverName.toLowerCase() + "." + 
			driverName  + "URLParser"
		    ).newInstance();
	}
	catch(ClassNotFoundException e)
	{
	    // A missing driver-specific parser falls back to the generic one. Instantiation or access
	    // failures still yield null.
	    result = new BaseURLParserConnectDrivers();
	}
	catch(InstantiationException e)
	{
	}
	catch(IllegalAccessException e)
	{
	}
	return result;
    }

    public static String extractSimpleName(String fullName, String suffix)
    {
	int i1 = 0, i2 = 0, 
	    i3 = 0, i4 = 0;
	// The loop ends with i4 at the last dot. The suffix must follow that dot, or substring throws.
	do
	{
	    i4 = i3;
	    i3 = i2;
	    i2 = i1;
	    i1 = fullName.indexOf(".", i4+1);
	} while (i1 != -1);
	// For "com.wm.dd.jdbc.informix.InformixDriver" with suffix "Driver", this returns "Informix".
	return fullName.substring(i4+1, fullName.indexOf(suffix, i4+1));
    }

    public static boolean isNotSunSql()
    {
	// Both strings are constants, so this always returns true.
	return "com.wm.dd".indexOf("sun.sql") == -1;
    }

}
