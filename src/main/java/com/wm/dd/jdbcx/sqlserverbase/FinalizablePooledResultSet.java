/*
 * Extends PooledResultSet so that finalization closes the wrapped result set. Its constructors
 * pass straight through to the parent, with or without a PooledStatement.
 */
package com.wm.dd.jdbcx.sqlserverbase;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A PooledResultSet that closes its result set when it is collected.
 */
public class FinalizablePooledResultSet extends PooledResultSet
{
    private static String footprint = "$Revision: #1 $";

    public FinalizablePooledResultSet()
    {
    }

    public FinalizablePooledResultSet(PooledStatement statement, ResultSet resultSet, PooledConnectionHandle connection) throws SQLException
    {
        super(statement, resultSet, connection);
    }

    public FinalizablePooledResultSet(ResultSet resultSet, PooledConnectionHandle connection) throws SQLException
    {
        super(resultSet, connection);
    }

    @Override
    protected void finalize() throws Throwable
    {
        // The check covers an instance whose result set was never set. Closing waits for the
        // collector, so code that needs the set released promptly must close it itself.
        if (resultSet != null)
            resultSet.close();
    }
}
