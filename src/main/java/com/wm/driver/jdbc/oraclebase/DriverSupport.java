/*
 * Picks, once when the class is loaded, the BaseClassCreator that the driver uses, and offers
 * helpers that turn a driver's name into a short classification and load classes named after it.
 * createConnection asks classCreator for a BaseConnection, then loads the matching ConnectionState
 * implementation by name and stores it, with the classification, on that connection.
 */
package com.wm.driver.jdbc.oraclebase;

import com.wm.dd.oracleutil.PlatformInfo;

import java.security.AccessController;
import java.security.PrivilegedAction;

public class DriverSupport {
    private static String footprint = "$Revision: #4 $";

	public static BaseClassCreator classCreator = null;

	static {
		float java_version = PlatformInfo.getJavaVersion();

		boolean finalizerSupported = true;
		// Only a value equal to FALSE, ignoring case, turns finalizers off; an absent property or
		// any other value keeps them on.
		String finPropString = (String) getSystemProperty("DDTEK.includeFinalizers");
		if (finPropString != null && finPropString.equalsIgnoreCase("FALSE") == true)
			finalizerSupported = false;

		if (java_version < 1.6) {
			if (finalizerSupported) {
				classCreator = new LegacyClassFactory();
			} else {
				classCreator = new DirectClassFactory();
			}
		} else {
			if (finalizerSupported)
				classCreator = new ReflectiveFinalizerClassFactory();
			else
				classCreator = new ReflectiveClassFactory();
		}
	}

	/**
	 * Reads a system property in a privileged block; answers null on failure.
	 */
	static private String getSystemProperty(final String name) {
		String value = null;
		// Any failure, security or otherwise, is swallowed and yields null, the same as an unset
		// property, so the static block then keeps finalizers on.
		try {
			value = (String) AccessController.doPrivileged(
				new PrivilegedAction() {
					public Object run() {
						return System.getProperty(name);
					}
				});
		} catch (Throwable e) {
			// Don't care.
		}
		return value;
	}

	/**
	 * Answers the final simple portion of the given driver's name
	 *
	 * @param aDriver  The driver whose "classified" name we are to find.
	 *
	 */
	protected static String driverSimpleName(BaseDriver aDriver) {

		return substringBeforeSuffix(aDriver.toString(), "Driver");
	}

	/**
	 * Answers the <code>Connection</code> for the given driver.
	 *
	 * @param aDriver  The driver whose <code>Connection</code> type is desired.
	 *
	 */
	protected static BaseConnection connectionFor(BaseDriver aDriver) {

		return createConnection(driverSimpleName(aDriver));
	}

	public static BaseConnection createConnection(String classification) {

		BaseConnection newConnection = classCreator.createConnection();
		// implConnection may be null, because loadImplConnection returns null when the named class
		// cannot be loaded or created.
		newConnection.implConnection = loadImplConnection(classification);
		newConnection.driverClassification = classification;
		return newConnection;
	}

	public static ConnectionState loadImplConnection(String classification) {

		ConnectionState c = null;
		try {
			// For example, "Oracle" loads com.wm.jdbc.oracle.OracleImplConnection. Any
			// Exception yields null.
			c = (ConnectionState) Class.forName("com.wm.jdbc." +
												classification.toLowerCase() + "." + classification + "ImplConnection").newInstance();
		} catch (Exception e) {

		}
		return c;
	}

	public static BaseURLParser createUrlParser(String classification) {

		BaseURLParser parser = null;
		try {
			// A missing parser class falls back to BaseURLParserConnectDrivers; instantiation or
			// access failures leave the result null, and other exceptions propagate.
			parser = (BaseURLParser) Class.forName("com.wm.dd.jdbc." + classification.toLowerCase() + "." + classification + "URLParser").newInstance();
		} catch (ClassNotFoundException e) {
			parser = new BaseURLParserConnectDrivers();
		} catch (InstantiationException e) {

		} catch (IllegalAccessException e) {

		}
		return parser;
	}

	public static String substringBeforeSuffix(String input,
														 String suffix) {

		int lastDot = 0, previousDot = 0;
		int targetDot = 0;

		// Walks to the last dot: for "a.b.OracleDriver" with suffix "Driver", previousDot ends at
		// 3, start is 4, suffixStart is 10 and the result is "Oracle". If the suffix does not
		// occur after start, indexOf gives -1 and substring throws.
		do {
			previousDot = lastDot;
			lastDot = input.indexOf(".", previousDot + 1);
		} while (lastDot != -1);

		int start = previousDot + 1;
		int suffixStart = input.indexOf(suffix, start);

		return input.substring(start, suffixStart);
	}

	/**
	 * Tests a fixed package string, so it returns true on every call.
	 */
	public static boolean isNotSunSql () {

		boolean result = true;

		String thisPackage = "com.wm.dd";
		result = thisPackage.indexOf("sun.sql") == -1;

		return result;
		}
}
