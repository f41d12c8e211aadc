/*
 * Pairs a Statement with the PooledConnectionHandle it belongs to. The two-argument constructor
 * delegates to init, so an empty instance can be filled in later.
 */
package com.wm.dd.jdbcx.sqlserverbase;

import java.sql.Statement;

public class PooledStatement
{
    private static String footprint = "$Revision: #1 $";

    public PooledConnectionHandle connection;
    public Statement statement;

    public PooledStatement()
    {
    }

    public PooledStatement(PooledConnectionHandle connection, Statement statement)
    {
        init(connection, statement);
    }

    public void init(PooledConnectionHandle connection, Statement statement)
    {
        this.connection = connection;
        this.statement = statement;
    }
}
