/*
 * Builds the base object value of a collection from its type info.
 */
package com.wm.jdbc.oracle;

import com.wm.driver.jdbc.oraclebase.BaseConnection;
import com.wm.driver.jdbc.oraclebase.ObjectValue;

/**
 * The elements of a collection's value.
 */
public class ArrayValue extends ObjectValue {

	private static String footprint = "$Revision: #1 $";

	public ArrayValue(ArrayTypeInfo type, int count, BaseConnection context) {
		// The element type's SQL name, or null when the type has none, goes to the base
		// constructor with the element count.
		super(context, 24, type.elementType == null ? null : type.elementType.sqlName, count);
	}
}
