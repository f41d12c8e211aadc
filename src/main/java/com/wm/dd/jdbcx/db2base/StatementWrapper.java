/*
 * Pairs a statement with the connection wrapper it was made from. It can be built empty and filled
 * later through init.
 */
package com.wm.dd.jdbcx.db2base;

import java.sql.Statement;

/**
 * Wraps a statement of a pooled connection.
 */
public class StatementWrapper
{
    private static String footprint = "$Revision: #1 $";

    public BaseConnectionWrapper connection;
    public Statement statement;

    /**
     * Both fields stay null until init is called.
     */
    public StatementWrapper()
    {
    }

    public StatementWrapper(BaseConnectionWrapper connection, Statement statement)
    {
        init(connection, statement);
    }

    public void init(BaseConnectionWrapper connection, Statement statement)
    {
        this.connection = connection;
        this.statement = statement;
    }
}
