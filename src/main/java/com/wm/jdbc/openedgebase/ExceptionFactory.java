/*
 * The BaseMessages comes either from an instance built by class name or from one handed in; the
 * wrap methods keep the original failure as cause and reuse its message.
 */
package com.wm.jdbc.openedgebase;

import com.wm.dd.openedgeutil.UtilException;

import java.io.IOException;
import java.sql.SQLException;

/**
 * Turns message ids and lower-level failures into SQLExceptions, with texts from the catalog of its
 * BaseMessages.
 */
public class ExceptionFactory
{
    private static String footprint = "$Revision: #1 $";

    public BaseMessages messages;

    /**
     * Leaves messages null, so getException needs initLocale or initMessages to run first.
     */
    public ExceptionFactory()
    {
    }

    public ExceptionFactory(String className) throws SQLException
    {
        initLocale(className);
    }

    public ExceptionFactory(BaseMessages messages, boolean b)
    {
        initMessages(messages, b);
    }

    /**
     * Takes the messages from an instance of the named BaseMessages class.
     */
    public void initLocale(String className) throws SQLException
    {
        try
        {
            // A class that cannot be loaded, built with no arguments, or cast to BaseMessages
            // becomes an SQLException caused by that failure.
            messages = (BaseMessages) Class.forName(className).getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException | ClassCastException e)
        {
            throw new SQLException(e);
        }
    }

    public void initMessages(BaseMessages messages, boolean b)
    {
        this.messages = messages;
    }

    public SQLException getException(int id)
    {
        // The id is the vendor code; an id with no text, such as 42, reads "Message 42".
        return new SQLException(messages.getBundle().getMessage(id, null), null, id);
    }

    public SQLException wrapIOException(IOException e)
    {
        return new SQLException(e.getMessage(), e);
    }

    public SQLException wrapUtilException(UtilException e)
    {
        return new SQLException(e.getMessage(), e);
    }
}
