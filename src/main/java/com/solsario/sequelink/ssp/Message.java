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
	public static final Message Gen = new Message();

	private static final Map<Integer, String> texts = new HashMap<Integer, String>();

	static
	{
		texts.put(7401, "The connection needs {0}.");
		texts.put(7402, "The URL {0} is not valid: {1}");
		texts.put(7403, "Could not connect to the server: {0}");
		texts.put(7404, "The connection is closed.");
		texts.put(7439, "The XA open failed with return code {0}.");
		texts.put(7440, "The XA close failed with return code {0}.");
	}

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
		if (text == null)
			text = "Message " + id;
		else if (arg != null)
			text = MessageFormat.format(text, arg instanceof Object[] ? (Object[]) arg : new Object[] { arg });
		return new SQLException(getPrefixedMessage(text), null, id);
	}

	public String getPrefixedMessage(String text)
	{
		return "[SequeLink] " + text;
	}
}
