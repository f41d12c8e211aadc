package com.wm.jdbc.openedgebase;

/**
 * Gives access to the catalog that message texts are taken from.
 */
public class BaseMessages
{
    private static String footprint = "$Revision: #1 $";

    private final MessageCatalog catalog = new MessageCatalog();

    public MessageCatalog getBundle()
    {
        return catalog;
    }
}
