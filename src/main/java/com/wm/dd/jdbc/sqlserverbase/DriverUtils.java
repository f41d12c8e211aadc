/*
 * Picks, once at class load, the BaseClassCreator that builds driver objects, and offers static
 * helpers that turn a protocol handler name into classes to load. The static block chooses one of
 * four creators from the Java runtime version and the DDTEK.includeFinalizers system property.
 * createConnection asks that shared creator for a BaseConnection and attaches an implementation
 * connection loaded by name. getConnectionForDriver supplies the handler name, which extractName
 * takes from the driver's toString.
 */
package com.wm.dd.jdbc.sqlserverbase;

import java.security.AccessController;
import java.security.PrivilegedAction;

import com.wm.dd.sqlserverutil.RuntimeInfo;

public class DriverUtils {
    private static String footprint = "$Revision: #4 $";
    /**
     * Set once by the static block below and shared by every caller; this class never reassigns it
     * afterwards.
     */
    public static BaseClassCreator classCreator = null;

    static {
        float jdbcLevel = RuntimeInfo.getJavaVersion();
        String includeFinalizers = getSystemProperty("DDTEK.includeFinalizers");
        boolean includeFinalize = true;

        if ((includeFinalizers != null) && includeFinalizers.equalsIgnoreCase("FALSE")) {
            includeFinalize = false;
        }

        // Runtimes below 1.6 get the Direct creators and newer ones the Reflective ones.
        // Finalizers are included unless the property equals FALSE in any letter case, so an unset
        // or unreadable property keeps them.
        if (jdbcLevel < 1.6) {
            if (includeFinalize) {
                classCreator = new FinalizingDirectClassCreator();
            }
            else {
                classCreator = new DirectClassCreator();
            }
        } else {
            if (includeFinalize) {
                classCreator = new FinalizingReflectiveClassCreator();
            }
            else {
                classCreator = new ReflectiveClassCreator();
            }
        }
    }

    private static String getSystemProperty(final String name) {
        String value = null;
        // Reads through doPrivileged so that a security manager checks this class's permissions;
        // any Throwable, such as a SecurityException, gives null.
        try {
            value = (String)
                    AccessController.doPrivileged(
                            new PrivilegedAction() {
                                public Object run() {
                                    return System.getProperty(name);
                                }
                            });
        } catch(Throwable err) {
            value = null;
        }
        return value;
    }

    protected static String getDriverName(BaseDriver driver) {
        return extractName(driver.toString(),"Driver");
    }
    protected static BaseConnection getConnectionForDriver(BaseDriver driver) {
        return createConnection(getDriverName(driver));
    }
    public static BaseConnection createConnection(String protocolHandler) {
        BaseConnection baseConnection = null;
        baseConnection = classCreator.newConnection();
        // implConnection is null when the impl class cannot be loaded.
        // LengthCheckedReader.checkOpen treats such a connection as closed.
        baseConnection.implConnection = loadImplConnection(protocolHandler);
        baseConnection.protocolHandler = protocolHandler;
        return baseConnection;
    }
    public static BaseImplConnection loadImplConnection(String protocolHandler) {
        BaseImplConnection iConn = null;
        try {
            // For handler SQLServer this loads com.wm.dd.jdbc.sqlserver.SQLServerImplConnection;
            // any failure to load, create or cast gives null.
            iConn = (BaseImplConnection)Class.forName("com.wm.dd.jdbc." + protocolHandler.toLowerCase() + "." + protocolHandler + "ImplConnection").newInstance();
        } catch(Exception e){}
        return iConn;
    }
    public static BaseURLParser loadURLParser(String protocolHandler) {
        BaseURLParser urlParser = null;
        try {
            urlParser = (BaseURLParser) Class.forName("com.wm.dd.jdbc." + protocolHandler.toLowerCase() + "." + protocolHandler + "URLParser").newInstance();
        }
        catch(ClassNotFoundException e) {
            urlParser = new BaseURLParserConnectDrivers();
        }
        catch (InstantiationException e) {
        }
        catch (IllegalAccessException e) {
        }
        return urlParser;
    }
    public static String extractName(String className, String tail) {
        int idx = 0;
        int oldIdx = 0;
        int start = 0;
        int end = 0;
        // Each pass searches past the previous dot, so oldIdx ends at the last dot, or stays 0 if
        // there is none. For a.b.FooDriver, start is 4, end is 7 and the result is Foo. With no
        // dot, start is 1. A missing tail makes end -1, which makes substring throw.
        while ((idx = className.indexOf(".",oldIdx+1)) != -1) {
            oldIdx = idx;
        }
        start = oldIdx+1;
        end = className.indexOf(tail,start);
        return className.substring(start, end);
    }
    public static boolean isSupported() {
        // supported unless the package name contains "sun.sql"
        if ("com.wm.dd".indexOf("sun.sql") != -1) {
            return false;
        }
        return true;
    }
}
