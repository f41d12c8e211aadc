package com.wm.driver.jdbc.oraclebase;

/**
 * How a value made from a Java object is to be set; DEFAULT takes the object as it is.
 */
public class ValueContext {
    private static String footprint = "$Revision: #1 $";

	public static final ValueContext DEFAULT = new ValueContext();
}
