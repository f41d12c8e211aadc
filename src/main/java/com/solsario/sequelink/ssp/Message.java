/*
 * Keeps the client's message texts in two tables, one by number and one by string key, and turns
 * them into SQLExceptions. getSqlException looks up the number, fills in any arguments with
 * MessageFormat, adds the prefix through getPrefixedMessage and uses the number as the vendor
 * error code.
 */
package com.solsario.sequelink.ssp;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * The texts of the client's own messages; Gen makes their SQLExceptions.
 */
public class Message
{
	/**
	 * One shared instance; its methods read only the static tables, so every caller gets the same
	 * texts.
	 */
	public static final Message Gen = new Message();

	/**
	 * Filled once by the static block below and only read afterwards.
	 */
	private static final Map<Integer, String> texts = new HashMap<Integer, String>();
	/**
	 * Map.of makes this table fixed; getPrefixedMessage uses it to swap a key for its text.
	 */
	private static final Map<String, String> keyed = Map.of("msg.is.closed", "The stream is closed.",
		"msg.is.readahead", "The read-ahead limit must not be negative.", "msg.is.invmark", "The stream has no valid mark.");

	static
	{
		texts.put(7401, "The connection needs {0}.");
		texts.put(7402, "The URL {0} is not valid: {1}");
		texts.put(7403, "Could not connect to the server: {0}");
		texts.put(7404, "The connection is closed.");
		texts.put(7368, "An unsigned INTEGER column cannot be read.");
		texts.put(7369, "The type of a column cannot be read.");
		texts.put(7391, "{0} is not supported by the server.");
		texts.put(7393, "The result set type {0} is not valid.");
		texts.put(7398, "The type of a column is not known in {0}.");
		texts.put(7408, "The table name must not be null.");
		texts.put(7411, "The value {0} cannot be converted to the type of the column or parameter.");
		texts.put(7412, "No row is current.");
		texts.put(7413, "The statement or result set is closed.");
		texts.put(7414, "The statement {0} a result set.");
		texts.put(7415, "The result set is forward only.");
		texts.put(7424, "{0} is not supported for the type of the column.");
		texts.put(7431, "The column index is out of range.");
		texts.put(7439, "The XA open failed with return code {0}.");
		texts.put(7440, "The XA close failed with return code {0}.");
	}

	/**
	 * With no argument MessageFormat is skipped, so a placeholder stays as written: 7401 gives
	 * "[SequeLink] The connection needs {0}."
	 */
	public SQLException getSqlException(int id)
	{
		return getSqlException(id, null);
	}

	/**
	 * arg is the argument of the text, or an Object[] of them.
	 */
	public SQLException getSqlException(int id, Object arg)
	{
		String text = texts.get(id);
		// An unknown id, say 7999, gives "Message 7999", and any argument is dropped.
		if (text == null)
			text = "Message " + id;
		else if (arg != null)
			text = MessageFormat.format(text, arg instanceof Object[] ? (Object[]) arg : new Object[] { arg });
		// SQLState is left null; the id becomes the vendor code that getErrorCode returns.
		return new SQLException(getPrefixedMessage(text), null, id);
	}

	/**
	 * text is the text itself, or the key of one of the texts below.
	 */
	public String getPrefixedMessage(String text)
	{
		// A text that is no key passes through unchanged; "msg.is.closed" becomes "[SequeLink] The
		// stream is closed."
		return "[SequeLink] " + keyed.getOrDefault(text, text);
	}
}
