/*
 * Pairs a prepared statement with the connection wrapper it was made from. It can be built empty
 * and filled later through init.
 */
package com.wm.dd.jdbcx.db2base;

import java.sql.PreparedStatement;

/**
 * Wraps a prepared statement of a pooled connection.
 */
public class PreparedStatementWrapper
{
    private static String footprint = "$Revision: #1 $";

    public BaseConnectionWrapper connection;
    public PreparedStatement statement;

    /**
     * Both fields stay null until init is called.
     */
    public PreparedStatementWrapper()
    {
    }

    public PreparedStatementWrapper(BaseConnectionWrapper connection, PreparedStatement statement)
    {
        init(connection, statement);
    }

    public void init(BaseConnectionWrapper connection, PreparedStatement statement)
    {
        this.connection = connection;
        this.statement = statement;
    }
}
