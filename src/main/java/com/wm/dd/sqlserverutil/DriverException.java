/*
 * Builds an exception whose message comes from a fixed table of texts keyed by a numeric id. An id
 * missing from the table falls back to "Message <id>". The id stays readable on the exception, and
 * toIOException wraps it for callers that may only throw IOException.
 */
package com.wm.dd.sqlserverutil;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * A failure while writing to the server, with the id of its message.
 */
public class DriverException extends UtilException
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Filled once by the static block below and only read afterwards.
     */
    private static final Map<Integer, String> texts = new HashMap<Integer, String>();

    static
    {
        texts.put(1002, "The stream ended before its declared length.");
        texts.put(1017, "The stream has been closed.");
        texts.put(1018, "I/O error on the connection: {0}");
        texts.put(1030, "The stream could not be sent.");
        texts.put(1033, "The write was interrupted.");
    }

    public final int id;

    public DriverException(int id)
    {
        this(id, null);
    }

    public DriverException(int id, String detail)
    {
        super(formatMessage(id, detail));
        this.id = id;
    }

    public static String formatMessage(int id, Object arg)
    {
        String text = texts.get(id);
        if (text == null)
            text = "Message " + id;
        // A detail fills {0} through MessageFormat, so 1018 with detail "reset" reads "I/O error
        // on the connection: reset". With no detail, the text is returned as is, with {0} left in
        // place.
        return arg == null ? text : MessageFormat.format(text, arg);
    }

    public IOException toIOException()
    {
        return new IOException(getMessage(), this);
    }
}
