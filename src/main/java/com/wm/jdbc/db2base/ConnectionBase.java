package com.wm.jdbc.db2base;

import java.sql.SQLException;
import java.util.Properties;

/**
 * The driver's side of a session with the server. A driver's impl connection extends it; state 1
 * means closed.
 */
public abstract class ConnectionBase
{
    private static String footprint = "$Revision: #1 $";

    public int state;
    /**
     * The connection handed to the user.
     */
    public BaseConnection driver;
    public ExceptionFactory exceptionFactory;
    /**
     * How a stream reads data that overflows the current reply.
     */
    public int readMode;
    public boolean timeoutEnabled;
    /**
     * The JDBC type an XML column reports.
     */
    public int xmlJdbcType = java.sql.Types.SQLXML;

    /**
     * Opens the session with the parsed connection properties.
     */
    public abstract void open(BaseConnection connection, Properties properties) throws SQLException;

    /**
     * Runs the statement's SQL: the result's columns and first rows, or null for a statement
     * without a result, whose updateCount then gives the rows it changed.
     */
    public abstract StatementInfo execute(StatementHelper statement) throws SQLException;

    /**
     * Reads the next rows of the statement's result into info.
     */
    public abstract void fetch(StatementHelper statement, StatementInfo info) throws SQLException;

    public abstract void closeCursor(StatementHelper statement) throws SQLException;

    public abstract void commit() throws SQLException;

    /**
     * Interrupts the request the connection runs on the server.
     */
    public abstract void cancel() throws SQLException;

    public abstract void rollback() throws SQLException;

    /**
     * What the metadata reports of the server.
     */
    public abstract MetaDataInfo getMetaDataInfo() throws SQLException;

    public void close() throws SQLException
    {
        state = 1;
    }
}
