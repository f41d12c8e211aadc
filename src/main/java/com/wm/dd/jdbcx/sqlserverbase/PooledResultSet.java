/*
 * Ties a ResultSet to its PooledConnectionHandle and, optionally, to the PooledStatement that
 * produced it. Both constructors go through init: the three-argument init sets the statement, then
 * reuses the two-argument init for the rest.
 */
package com.wm.dd.jdbcx.sqlserverbase;

import java.sql.ResultSet;
import java.sql.SQLException;

public class PooledResultSet
{
    private static String footprint = "$Revision: #1 $";

    public PooledStatement statement;
    public ResultSet resultSet;
    public PooledConnectionHandle connection;

    public PooledResultSet()
    {
    }

    public PooledResultSet(PooledStatement statement, ResultSet resultSet, PooledConnectionHandle connection) throws SQLException
    {
        init(statement, resultSet, connection);
    }

    /**
     * Leaves statement null, so a result set built this way has no owning statement reference.
     */
    public PooledResultSet(ResultSet resultSet, PooledConnectionHandle connection) throws SQLException
    {
        init(resultSet, connection);
    }

    public void init(PooledStatement statement, ResultSet resultSet, PooledConnectionHandle connection)
    {
        this.statement = statement;
        init(resultSet, connection);
    }

    public void init(ResultSet resultSet, PooledConnectionHandle connection)
    {
        this.resultSet = resultSet;
        this.connection = connection;
    }
}
