package com.wm.driver.jdbc.oraclebase;

/**
 * Wraps an object of the driver with the messages of its errors.
 */
public class ObjectWrapper {
    private static String footprint = "$Revision: #1 $";

	public Object object;
	public ErrorMessages messages;

	public ObjectWrapper() {
	}

	public ObjectWrapper(Object object, ErrorMessages messages) {
		init(object, messages);
	}

	public void init(Object object, ErrorMessages messages) {
		this.object = object;
		this.messages = messages;
	}
}
