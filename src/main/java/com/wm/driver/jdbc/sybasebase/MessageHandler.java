/*
 * Builds SQLExceptions for the driver. messages is set either by loading a BaseMessages class by
 * name or by handing one in, and createException then takes its text from that object's catalog.
 * IO and utility failures are wrapped with their own message and kept as the cause.
 */
package com.wm.driver.jdbc.sybasebase;

import com.wm.dd.sybaseutil.UtilException;

import java.io.IOException;
import java.sql.SQLException;

/**
 * Turns message ids and lower-level failures into SQLExceptions, with texts from the catalog of its
 * BaseMessages.
 */
public class MessageHandler
{
    private static String footprint = "$Revision: #1 $";

    public BaseMessages messages;

    public MessageHandler()
    {
    }

    public MessageHandler(String className) throws SQLException
    {
        initializeLanguage(className);
    }

    public MessageHandler(BaseMessages messages, boolean b)
    {
        initializeMessages(messages, b);
    }

    /**
     * Takes the messages from an instance of the named BaseMessages class.
     */
    public void initializeLanguage(String className) throws SQLException
    {
        try
        {
            // The named class must be a BaseMessages subtype with a no-argument constructor; a
            // lookup, construction or cast failure becomes an SQLException with that failure as
            // its cause.
            messages = (BaseMessages) Class.forName(className).getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException | ClassCastException e)
        {
            throw new SQLException(e);
        }
    }

    public void initializeMessages(BaseMessages messages, boolean b)
    {
        // The boolean is not used here.
        this.messages = messages;
    }

    public SQLException createException(int id)
    {
        // SQLState is null and the vendor code is the id; messages must already be set, or this
        // throws NullPointerException.
        return new SQLException(messages.getMessageSource().getMessage(id, null), null, id);
    }

    public SQLException convertException(IOException e)
    {
        // The original exception is kept as the cause, so the stack trace of the IO failure is not
        // lost.
        return new SQLException(e.getMessage(), e);
    }

    public SQLException convertException(UtilException e)
    {
        return new SQLException(e.getMessage(), e);
    }
}
