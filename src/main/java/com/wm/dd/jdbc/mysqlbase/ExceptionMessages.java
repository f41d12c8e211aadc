package com.wm.dd.jdbc.mysqlbase;

import java.sql.SQLException;

/**
 * Turns message ids into SQLExceptions, with texts from the catalog of its BaseMessages.
 */
public class ExceptionMessages
{
    private static String footprint = "$Revision: #1 $";

    public BaseMessages resources;

    public ExceptionMessages()
    {
    }

    public ExceptionMessages(String className) throws SQLException
    {
        init(className);
    }

    public ExceptionMessages(BaseMessages resources, boolean b)
    {
        init(resources, b);
    }

    /**
     * Takes the messages from an instance of the named BaseMessages class.
     */
    public void init(String className) throws SQLException
    {
        try
        {
            resources = (BaseMessages) Class.forName(className).getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException | ClassCastException e)
        {
            throw new SQLException(e);
        }
    }

    public void init(BaseMessages resources, boolean b)
    {
        this.resources = resources;
    }

    public SQLException createException(int id)
    {
        return new SQLException(resources.getCatalog().getMessage(id, null), null, id);
    }
}
