/*
 * Maps message ids to English texts in one static table, filled once when the class loads and
 * shared by every instance. getMessage looks up the text and, when arguments are given, fills its
 * {0}, {1} placeholders through MessageFormat.
 */
package com.wm.dd.jdbc.sqlserverbase;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * The texts of the driver's messages, by id. A driver names its own subclass, which BaseMessages
 * loads.
 */
public class BaseLocalMessages
{
    private static String footprint = "$Revision: #1 $";

    private static final Map<Integer, String> texts = new HashMap<Integer, String>();

    static
    {
        texts.put(1002, "The stream ended before its declared length.");
        texts.put(1017, "The stream held more data than its declared length.");
        texts.put(1018, "I/O error on the connection: {0}");
        texts.put(1030, "The stream could not be read: {0}");
        texts.put(1033, "The write was interrupted.");
        texts.put(6001, "Could not connect to {0}: {1}");
        texts.put(6009, "The object has been closed.");
        texts.put(6024, "The value cannot be converted to the requested type.");
        texts.put(6031, "The stream did not hold the number of characters it was declared with.");
        texts.put(6042, "The operation needs a current row.");
        texts.put(6065, "The buffer offset and length are out of range.");
        texts.put(6102, "Column {0} cannot be read again after the cache was closed.");
        texts.put(6201, "The URL {0} is not valid: {1}");
        texts.put(6202, "The driver {0} has no connection implementation.");
        texts.put(6203, "The server requires encryption, which this driver does not support.");
        texts.put(6204, "Column {0} does not exist.");
        texts.put(6205, "Parameter {0} has not been set.");
        texts.put(6206, "The statement did not return a result set.");
        texts.put(6207, "The statement returned a result set.");
        texts.put(6208, "The statement was canceled.");
        texts.put(6209, "The result set is read only.");
        texts.put(6210, "The result set is forward only.");
        texts.put(7013, "The value {0} does not fit in a decimal.");
        texts.put(7021, "The parameters of procedure {0} could not be found.");
    }

    public String getMessage(int id, Object[] args)
    {
        String text = texts.get(id);
        // An unknown id still yields text, such as "Message 9999", instead of null, so callers
        // always get a message to put in an exception.
        if (text == null)
            return "Message " + id;
        // With args null the text is returned as is; otherwise id 6001 with { "db:1433", "refused"
        // } gives "Could not connect to db:1433: refused".
        return args == null ? text : MessageFormat.format(text, args);
    }
}
