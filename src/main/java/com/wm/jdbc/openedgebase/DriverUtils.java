package com.wm.jdbc.openedgebase;

import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * Shared helpers for creating driver connections and URL parsers.
 */
public class DriverUtils
{

    private static String footprint = "$Revision: #2 $";

    /**
     * Chosen once when the class loads and shared by every caller.
     */
    public static BaseClassCreator classCreator = null;

    static
    {
    	classCreator = 
    		DriverUtils.getClassCreator(); 
    }

    private static 
    	BaseClassCreator getClassCreator()
    {
    	BaseClassCreator cc = null;
    	// Java 1.6 or later gets the reflective creators, older versions the direct ones.
    	float jdkVersion = com.wm.dd.openedgeutil.SystemInfo.getJavaVersion ();
    	String includefin =
    	readSystemProperty ("DDTEK.includeFinalizers");
    	boolean include = true;
    	// Only the value FALSE, in any case, leaves finalizers out. Unset, unreadable or any other
    	// value keeps them.
    	if (includefin != null && includefin.equalsIgnoreCase ("FALSE")) include = false;
    	if (!(jdkVersion < 1.6))
    	{
    		// include finalizers
    		if (include)
   		cc = new ReflectiveFactory ();
   		else
   		cc = new ReflectiveClassCreator ();
    	}
    	else
    	{
    		// include finalizers
    		if (include) 
    		cc = new DirectFactory ();
    		else
    		cc = new DirectClassCreator ();
    	}
    	
    	return cc;
    }
    
    /**
     * Returns null when the property is unset or reading it throws, for example with a
     * SecurityException.
     */
    private static String readSystemProperty(final String name)
    {
        try
        {
            // read the property with privileged access
            return (String) AccessController.doPrivileged(new PrivilegedAction()
            {
                public Object run()
                {
                    return System.getProperty(name);
                }
            });
        }
        catch(Throwable th)
        {
            return null;
        }
    }

    /**
     * Return the name of the driver from the driver object.
     * @param drv driver we are wrapping 
     * @return String name of the driver
     */
    protected static 
    	String driverName(BaseDriver drv)
    {
        return extractName(drv.toString(),"Driver");
    }

    /**
     * Create a connection from a driver object
     * @param drv driver we are wrapping
     * @return BaseConnection new connection base class
     */
    protected static 
    	BaseConnection connectionForDriver(BaseDriver drv)
    {
        return connectUrl(driverName(drv));
    }

    public static 
    	BaseConnection connectUrl(String name)
    {
        BaseConnection conn = null;
        conn = classCreator.createConnection();  
        // createImplConnection returns null when its class cannot be loaded, so implConnection may
        // be null here.
        conn.implConnection = createImplConnection(name);  
        conn.driverName = name;
        return conn;
    }

    /**
     * Create the driver specific impl connection
     * @param name name of the driver instance
     * @return a new impl connection, or null if it cannot be created
     */
    public static 
		BaseImplConnection createImplConnection(String name)
    {
        BaseImplConnection ret = null;
        try
        {
            // The name Abc loads com.wm.dd.jdbc.abc.AbcImplConnection. Any failure gives null.
            ret = (BaseImplConnection) Class.forName("com.wm.dd.jdbc." + name.toLowerCase() + "." + name  + "ImplConnection").newInstance();
        }
        catch (Exception e)
        {
        }
        return ret;
    }

    /**
     * Utility to instantiate the correct url parser for the driver
     * @param name name of the driver instance
     * @return a new BaseURLParser instance of the correct type
     */
    public static 
    	BaseURLParser createUrlParser(String name)
    {
        BaseURLParser parser = null;
        try
        {
            parser = (BaseURLParser) Class.forName("com.wm.dd.jdbc." + name.toLowerCase() + "." + name  + "URLParser").newInstance();
        }
        catch (ClassNotFoundException cnf)
        {
            // no driver specific parser, use the generic one
            parser = new BaseURLParserConnectDrivers();
        }
        catch (InstantiationException in)
        {
        }
        catch (IllegalAccessException ia)
        {
        }
        // Null when the parser class exists but cannot be instantiated or accessed.
        return parser;
    }

    /**
     * Extract the name of the driver from a string
     * @param s string to parse
     * @param abbrev abbreviation we need to remove (Driver)
     * @return extracted name 
     */
    public static 
    	String extractName(String s, String abbrev)
    {
        int begin = 0, end = 0;
        int begin_l = 0, end_l = 0;
        int last;
        // find the last '.' in the string
        do {
            last = begin;
            begin = s.indexOf(".", last + 1);
        } while (begin != -1); 

        // begin now points just past the last '.'; for "a.b.AbcDriver" the result is "Abc".
        begin = last + 1;
        
        end = s.indexOf(abbrev, begin);

        // If abbrev does not occur after begin, end is -1 and substring throws
        // StringIndexOutOfBoundsException.
        return s.substring(begin, end);
    }

    /**
     * Check that we aren't in the sun.sql package 
     * @return boolean if it is not sun.sql
     */
    public static 
    	boolean isNotSunSql()
    {
        // Both operands are string literals, so as written this always returns true.
        if ("com.wm.dd".indexOf("sun.sql") == -1)
            return true;
        return false;
    }

}
