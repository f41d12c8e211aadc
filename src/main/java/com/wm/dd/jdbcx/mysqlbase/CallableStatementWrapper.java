/*
 * Pairs a callable statement with the BaseConnectionWrapper it came from. Construction and init
 * take the same two values, and an empty instance has both null until init is called.
 */
package com.wm.dd.jdbcx.mysqlbase;

import java.sql.CallableStatement;

public class CallableStatementWrapper
{
    private static String footprint = "$Revision: #1 $";

    public BaseConnectionWrapper connection;
    public CallableStatement statement;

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
