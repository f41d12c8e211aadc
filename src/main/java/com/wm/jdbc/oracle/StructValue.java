package com.wm.jdbc.oracle;

import com.wm.driver.jdbc.oraclebase.BaseConnection;
import com.wm.driver.jdbc.oraclebase.ObjectValue;

/**
 * The attributes of an object type's value, in the order of its type.
 */
public class StructValue extends ObjectValue {

	private static String footprint = "$Revision: #1 $";

	public StructValue(StructTypeInfo type, boolean isNull, BaseConnection context) {
		super(context, 23, type.sqlName, type.attributes.size());
		this.isNull = isNull;
	}
}
