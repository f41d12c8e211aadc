package com.wm.driver.jdbc.oraclebase;

/**
 * Kinds of value a connection makes without a descriptor.
 */
public class ValueTypes {
    private static String footprint = "$Revision: #1 $";

	public static final ValueTypes NULL = new ValueTypes();

	private ValueTypes() {
	}
}
