package com.wm.jdbc.db2base;

import java.sql.SQLException;

/**
 * Makes the SQLExceptions of the driver from message ids and the texts of its messageSource.
 */
public class DriverMessages
{
    private static String footprint = "$Revision: #1 $";

    public BaseMessages messageSource;

    public DriverMessages()
    {
    }

    public DriverMessages(String language)
    {
        init(language);
    }

    public DriverMessages(BaseMessages messages, boolean useExceptions)
    {
        init(messages, useExceptions);
    }

    /**
     * The driver has its texts in one language only.
     */
    public void init(String language)
    {
        messageSource = new BaseMessages();
    }

    public void init(BaseMessages messages, boolean useExceptions)
    {
        messageSource = messages;
    }

    public SQLException createException(int id)
    {
        return createException(id, null);
    }

    public SQLException createException(int id, String[] args)
    {
        return new SQLException(messageSource.getFormatter().format(id, args), null, id);
    }
}
