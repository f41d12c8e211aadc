/*
 * Pairs a callable statement with the ConnectionHandle it came from. Construction and init take
 * the same two values, and an empty instance has both null until init is called.
 */
package com.wm.dd.jdbcx.openedgebase;

import java.sql.CallableStatement;

public class CallableStatementWrapper
{
    private static String footprint = "$Revision: #1 $";

    public ConnectionHandle connection;
    public CallableStatement statement;

    public CallableStatementWrapper()
    {
    }

    public CallableStatementWrapper(ConnectionHandle connection, CallableStatement statement)
    {
        init(connection, statement);
    }

    public void init(ConnectionHandle connection, CallableStatement statement)
    {
        this.connection = connection;
        this.statement = statement;
    }
}
