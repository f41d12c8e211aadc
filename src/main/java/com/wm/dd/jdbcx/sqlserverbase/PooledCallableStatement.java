/*
 * Pairs a callable statement with the PooledConnectionHandle it came from. Construction and init
 * take the same two values, and an empty instance has both null until init is called.
 */
package com.wm.dd.jdbcx.sqlserverbase;

import java.sql.CallableStatement;

public class PooledCallableStatement
{
    private static String footprint = "$Revision: #1 $";

    public PooledConnectionHandle connection;
    public CallableStatement statement;

    public PooledCallableStatement()
    {
    }

    public PooledCallableStatement(PooledConnectionHandle connection, CallableStatement statement)
    {
        init(connection, statement);
    }

    public void init(PooledConnectionHandle connection, CallableStatement statement)
    {
        this.connection = connection;
        this.statement = statement;
    }
}
