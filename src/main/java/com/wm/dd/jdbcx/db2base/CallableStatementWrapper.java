/*
 * Pairs a callable statement with the connection wrapper it was made from. It can be built empty
 * and filled later through init.
 */
package com.wm.dd.jdbcx.db2base;

import java.sql.CallableStatement;

/**
 * Wraps a callable statement of a pooled connection.
 */
public class CallableStatementWrapper
{
    private static String footprint = "$Revision: #1 $";

    public BaseConnectionWrapper connection;
    public CallableStatement statement;

    /**
     * Both fields stay null until init is called.
     */
    public CallableStatementWrapper()
    {
    }

    public CallableStatementWrapper(BaseConnectionWrapper connection, CallableStatement statement)
    {
        init(connection, statement);
    }

    public void init(BaseConnectionWrapper connection, CallableStatement statement)
    {
        this.connection = connection;
        this.statement = statement;
    }
}
