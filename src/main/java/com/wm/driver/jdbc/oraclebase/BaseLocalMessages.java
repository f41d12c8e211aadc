/*
 * Keeps the message texts in one static map, filled once when the class loads. getMessage looks a
 * text up by id and fills its {n} slots from args with MessageFormat. An unknown id still yields
 * text, so callers never receive null.
 */
package com.wm.driver.jdbc.oraclebase;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * The texts of the driver's messages, by id. A driver names its own subclass, which BaseMessages
 * loads.
 */
public class BaseLocalMessages {
    private static String footprint = "$Revision: #1 $";

	private static final Map<Integer, String> texts = new HashMap<Integer, String>();

	static {
		texts.put(1030, "Data could not be sent to or read from the server.");
		// Id 6001 passes its first argument through as the whole message.
		texts.put(6001, "{0}");
		texts.put(6009, "The object has been closed.");
		texts.put(6024, "The value cannot be converted to the requested type.");
		texts.put(6042, "The result set is not on a row.");
		texts.put(6031, "The stream did not hold the length it was declared with.");
		texts.put(6065, "The buffer offset and length are out of range.");
		texts.put(6078, "The operation was canceled.");
		texts.put(6104, "The value is out of the range of the requested type.");
		texts.put(6201, "The URL {0} is not valid: {1}");
		texts.put(6202, "The {0} driver cannot open a session.");
		texts.put(6204, "Column {0} does not exist.");
		texts.put(6205, "Parameter {0} is not a parameter of the statement.");
		texts.put(6206, "The statement did not return a result set.");
		texts.put(6207, "The statement returned a result set.");
		texts.put(6210, "The result set is forward only.");
		texts.put(7051, "The object value sent by the server could not be decoded.");
		texts.put(7071, "The server truncated a value.");
	}

	public String getMessage(int id, Object[] args) {
		String text = texts.get(id);
		// For example, id 9999 gives "Message 9999".
		if (text == null)
			return "Message " + id;
		// With null args the text is returned as stored, so getMessage(6201, null) keeps its {0}
		// and {1} slots unfilled.
		return args == null ? text : MessageFormat.format(text, args);
	}
}
