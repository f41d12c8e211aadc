/*
 * Pairs a PreparedStatement with the PooledConnectionHandle it belongs to. The two-argument
 * constructor delegates to init, so an instance built empty can be filled in later by calling
 * init.
 */
package com.wm.dd.jdbcx.sqlserverbase;

import java.sql.PreparedStatement;

public class PooledPreparedStatement
{
    private static String footprint = "$Revision: #1 $";

    public PooledConnectionHandle connection;
    public PreparedStatement statement;

    public PooledPreparedStatement()
    {
    }

    public PooledPreparedStatement(PooledConnectionHandle connection, PreparedStatement statement)
    {
        init(connection, statement);
    }

    public void init(PooledConnectionHandle connection, PreparedStatement statement)
    {
        this.connection = connection;
        this.statement = statement;
    }
}
