/*
 * The message source is set in one of two ways: by class name, loaded reflectively, or by handing
 * over a BaseMessages instance. After that, getSqlException looks texts up by id, while the
 * toSqlException methods wrap I/O and utility failures without using the source. A source must be
 * in place before getSqlException is called.
 */
package com.wm.dd.jdbc.informixbase;

import com.wm.dd.informixutil.UtilException;

import java.io.IOException;
import java.sql.SQLException;

/**
 * Turns message ids and lower-level failures into SQLExceptions, with texts from the catalog of its
 * BaseMessages.
 */
public class ErrorMessages
{
    private static String footprint = "$Revision: #1 $";

    public BaseMessages messageSource;

    public ErrorMessages()
    {
    }

    public ErrorMessages(String className) throws SQLException
    {
        initialize(className);
    }

    public ErrorMessages(BaseMessages messageSource, boolean b)
    {
        initialize(messageSource, b);
    }

    /**
     * Takes the messages from an instance of the named BaseMessages class.
     */
    public void initialize(String className) throws SQLException
    {
        try
        {
            // The named class needs a no-argument constructor that can be invoked. A missing
            // class, a failing constructor or a class that is not a BaseMessages all become the
            // cause of the thrown SQLException.
            messageSource = (BaseMessages) Class.forName(className).getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException | ClassCastException e)
        {
            throw new SQLException(e);
        }
    }

    public void initialize(BaseMessages messageSource, boolean b)
    {
        this.messageSource = messageSource;
    }

    public SQLException getSqlException(int id)
    {
        // The id serves both as the lookup key and as the exception's vendor code, and the
        // SQLState is left null. Passing null args asks for the text without argument
        // substitution.
        return new SQLException(messageSource.getMessages().getMessage(id, null), null, id);
    }

    public SQLException toSqlException(IOException e)
    {
        // Reuses the IOException's message as the text and keeps the exception as the cause, with
        // no SQLState or vendor code.
        return new SQLException(e.getMessage(), e);
    }

    public SQLException toSqlException(UtilException e)
    {
        // Wraps a UtilException the same way as the IOException overload.
        return new SQLException(e.getMessage(), e);
    }
}
