package com.wm.dd.jdbc.sqlserverbase;

import com.wm.dd.sqlserverutil.UtilException;

import java.io.IOException;
import java.sql.SQLException;

/**
 * Builds the SQLExceptions of a driver from message ids, and wraps lower-level failures.
 */
public class ErrorHandler
{
    private static String footprint = "$Revision: #1 $";

    public BaseMessages messageContext;

    public ErrorHandler()
    {
    }

    public ErrorHandler(String localMessagesClass) throws SQLException
    {
        init(localMessagesClass);
    }

    public ErrorHandler(BaseMessages messageContext, boolean insideDriver)
    {
        init(messageContext, insideDriver);
    }

    public void init(String localMessagesClass) throws SQLException
    {
        messageContext = new BaseMessages(localMessagesClass);
    }

    public void init(BaseMessages messageContext, boolean insideDriver)
    {
        this.messageContext = messageContext;
    }

    public SQLException createException(int id)
    {
        return createException(id, null);
    }

    public SQLException createException(int id, String[] args)
    {
        return createExceptionWithState(id, "HY000", args);
    }

    public SQLException createExceptionWithState(int id, String state)
    {
        return createExceptionWithState(id, state, null);
    }

    public SQLException createExceptionWithState(int id, String state, String[] args)
    {
        return new SQLException(messageContext.getMessages().getMessage(id, args), state, id);
    }

    /**
     * A failure of the connection below the JDBC layer: SQLSTATE 08S01.
     */
    public SQLException wrapException(UtilException e)
    {
        return new SQLException(e.getMessage(), "08S01", e);
    }

    public SQLException wrapException(IOException e)
    {
        return new SQLException(e.getMessage(), "08S01", e);
    }

    /**
     * Reports message id about the failure e, which is chained to it; a non-zero vendorCode
     * replaces the id as error code.
     */
    public SQLException wrapException(SQLException e, int vendorCode, int id, String[] args)
    {
        SQLException wrapped = new SQLException(messageContext.getMessages().getMessage(id, args) + " " + e.getMessage(),
            e.getSQLState(), vendorCode != 0 ? vendorCode : id, e);
        wrapped.setNextException(e);
        return wrapped;
    }
}
