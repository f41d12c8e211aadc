package com.wm.driver.jdbc.oraclebase;

/**
 * A value made of other values: the attributes of an object (type code 23) or the elements of a
 * collection.
 */
public class ObjectValue extends Value {
    private static String footprint = "$Revision: #1 $";

	public Value[] values;
	public String typeName;

	public ObjectValue(BaseConnection context, int typeCode, String typeName, int count) {
		super(context, typeCode);
		this.typeName = typeName;
		values = new Value[count];
	}
}
