/*
 * Keeps a static table from message id to text, filled once when the class loads and shared by
 * every instance. Formatter looks a text up and fills in its arguments with MessageFormat.
 */
package com.wm.jdbc.db2base;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * The texts of the driver's messages, by id, and the formatter that fills in their arguments.
 */
public class BaseMessages
{
    private static String footprint = "$Revision: #1 $";

    private static final Map<Integer, String> texts = new HashMap<Integer, String>();

    static
    {
        texts.put(-180, "The text of a date, time or timestamp value is not valid.");
        texts.put(-302, "A value is too long or out of range for its target.");
        texts.put(6001, "{0}");
        texts.put(6008, "The object has been closed.");
        texts.put(6009, "The connection has been closed.");
        texts.put(6024, "The value cannot be converted to the requested type.");
        texts.put(6031, "The stream did not hold the length it was declared with.");
        texts.put(6065, "The buffer offset and length are out of range.");
        texts.put(6104, "The value is out of the range of the requested type.");
        texts.put(6201, "The URL {0} is not valid: {1}");
        texts.put(6202, "The {0} driver cannot open a session.");
        texts.put(7090, "The server interrupted the running request.");
        // MessageFormat prints '' as one quote; a single quote would open a quoted section and
        // leave {0} unfilled.
        texts.put(7136, "The server''s code page {0} is not supported; the default is used.");
        texts.put(7138, "The ProtocolVersion {0} is not valid: it must be 6 to 10.");
    }

    /**
     * Fills the arguments into the text of a message id.
     */
    public static class Formatter
    {
        public String format(int id, Object[] args)
        {
            String text = texts.get(id);
            // An unknown id still yields text, for example "Message 1234", never null.
            if (text == null)
                return "Message " + id;
            // With null arguments the text is returned unformatted, so any {0} and doubled quote
            // stay as written.
            return args == null ? text : MessageFormat.format(text, args);
        }
    }

    private final Formatter formatter = new Formatter();

    public Formatter getFormatter()
    {
        return formatter;
    }
}
