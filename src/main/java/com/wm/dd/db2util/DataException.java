/*
 * Builds the message of a data failure from its numeric id: a fixed table maps known ids to
 * MessageFormat patterns, and the detail string fills the {0} placeholder.
 */
package com.wm.dd.db2util;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * A failure reading or writing the data of the connection, known by its message id; the detail,
 * when given, is the failure underneath.
 */
public class DataException extends UtilException
{
    private static String footprint = "$Revision: #1 $";

    private static final Map<Integer, String> texts = new HashMap<Integer, String>();

    static
    {
        texts.put(1000, "A character cannot be converted to or from CCSID {0}.");
        texts.put(1001, "The data ended before its declared length.");
        texts.put(1002, "The connection to the server is closed.");
        texts.put(1017, "The stream held fewer bytes than declared.");
        texts.put(1018, "I/O error on the connection: {0}");
        texts.put(1024, "The CCSID {0} is not supported.");
    }

    public DataException(int id)
    {
        this(id, null);
    }

    public DataException(int id, String detail)
    {
        super(id, text(id, detail));
    }

    private static String text(int id, String detail)
    {
        String text = texts.get(id);
        // An id missing from the table still gets a message, so id 1500 yields "Data error 1500"
        // and any detail is dropped.
        if (text == null)
            return "Data error " + id;
        // With a null detail, as from the one-argument constructor, the placeholder prints as
        // "null".
        return MessageFormat.format(text, new Object[] { detail });
    }
}
