/*
 * Extends PooledStatement so that finalization closes the wrapped statement; both constructors
 * pass straight to the parent.
 */
package com.wm.dd.jdbcx.sqlserverbase;

import java.sql.Statement;

/**
 * A PooledStatement that closes its statement when it is collected.
 */
public class FinalizablePooledStatement extends PooledStatement
{
    private static String footprint = "$Revision: #1 $";

    public FinalizablePooledStatement()
    {
    }

    public FinalizablePooledStatement(PooledConnectionHandle connection, Statement statement)
    {
        super(connection, statement);
    }

    @Override
    protected void finalize() throws Throwable
    {
        // The check covers an instance whose statement was never set, such as one made with the
        // empty constructor.
        if (statement != null)
            statement.close();
    }
}
