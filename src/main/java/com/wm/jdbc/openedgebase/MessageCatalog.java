/*
 * Looks up message texts by numeric id from a fixed set that is filled once when the class loads
 * and shared by every instance.
 */
package com.wm.jdbc.openedgebase;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * The texts of the driver's messages, by id.
 */
public class MessageCatalog
{
    private static String footprint = "$Revision: #1 $";

    private static final Map<Integer, String> texts = new HashMap<Integer, String>();

    static
    {
        texts.put(6009, "The object has been closed.");
        texts.put(6031, "The stream did not hold the number of characters it was declared with.");
        texts.put(6065, "The buffer offset and length are out of range.");
    }

    public String getMessage(int id, Object[] args)
    {
        String text = texts.get(id);
        // An unknown id still yields text: 7000 gives "Message 7000".
        if (text == null)
            return "Message " + id;
        // Without args the text comes back as stored, with no MessageFormat processing.
        return args == null ? text : MessageFormat.format(text, args);
    }
}
