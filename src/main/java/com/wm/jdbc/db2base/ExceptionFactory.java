package com.wm.jdbc.db2base;

import com.wm.dd.db2util.DataException;

import java.sql.SQLException;
import java.sql.SQLWarning;

/**
 * Makes the SQLExceptions of a connection from message ids (the texts of DriverMessages) and
 * turns the failures underneath (DataException, I/O) into SQLExceptions; it also keeps the
 * connection's warnings.
 */
public class ExceptionFactory
{
    private static String footprint = "$Revision: #1 $";

    private final DriverMessages messages;
    private SQLWarning warnings;

    public ExceptionFactory(DriverMessages messages)
    {
        this.messages = messages;
    }

    private String text(int id, String[] args)
    {
        return messages.messageSource.getFormatter().format(id, args);
    }

    public SQLException createException(int id)
    {
        return createException(id, null, null, id);
    }

    public SQLException create(int id, String[] args, String sqlState)
    {
        return createException(id, args, sqlState, id);
    }

    public SQLException createException(int id, String[] args, String sqlState, int vendorCode)
    {
        return new SQLException(text(id, args), sqlState, vendorCode);
    }

    /**
     * The exception of a failure of the data underneath, with the SQLState given.
     */
    public SQLException createException(DataException e, String sqlState)
    {
        SQLException sqle = new SQLException(e.getMessage(), sqlState, e.id);
        sqle.initCause(e);
        return sqle;
    }

    /**
     * An SQLException as it is; any other failure as an SQLException (HY000) with its message.
     */
    public SQLException toSQLException(Exception e)
    {
        if (e instanceof SQLException)
            return (SQLException) e;
        if (e instanceof DataException)
            return createException((DataException) e, "HY000");
        SQLException sqle = new SQLException(e.getMessage(), e instanceof java.io.IOException ? "08S01" : "HY000");
        sqle.initCause(e);
        return sqle;
    }

    /**
     * Keeps an exception that does not end the operation as a warning.
     */
    public void reportException(SQLException e)
    {
        addWarning(new SQLWarning(e.getMessage(), e.getSQLState(), e.getErrorCode()));
    }

    public void addWarning(int id)
    {
        addWarning(id, null);
    }

    public void addWarning(int id, String[] args)
    {
        addWarning(new SQLWarning(text(id, args), "01000", id));
    }

    private synchronized void addWarning(SQLWarning warning)
    {
        if (warnings == null)
            warnings = warning;
        else
            warnings.setNextWarning(warning);
    }

    public synchronized SQLWarning getWarnings()
    {
        return warnings;
    }

    public synchronized void clearWarnings()
    {
        warnings = null;
    }
}
