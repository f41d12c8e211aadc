/*
 * Pairs a result set with its BaseConnectionWrapper and, when known, the StatementWrapper that
 * produced it. The three-argument init stores the statement and then calls the two-argument init,
 * so both paths set resultSet and connection the same way.
 */
package com.wm.dd.jdbcx.mysqlbase;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ResultSetWrapper
{
    private static String footprint = "$Revision: #1 $";

    public StatementWrapper statement;
    public ResultSet resultSet;
    public BaseConnectionWrapper connection;

    public ResultSetWrapper()
    {
    }

    public ResultSetWrapper(StatementWrapper statement, ResultSet resultSet, BaseConnectionWrapper connection) throws SQLException
    {
        init(statement, resultSet, connection);
    }

    public ResultSetWrapper(ResultSet resultSet, BaseConnectionWrapper connection) throws SQLException
    {
        init(resultSet, connection);
    }

    public void init(StatementWrapper statement, ResultSet resultSet, BaseConnectionWrapper connection)
    {
        this.statement = statement;
        init(resultSet, connection);
    }

    /**
     * Leaves statement untouched: a new wrapper built this way keeps it null, and re-initializing
     * an existing one keeps its earlier statement.
     */
    public void init(ResultSet resultSet, BaseConnectionWrapper connection)
    {
        this.resultSet = resultSet;
        this.connection = connection;
    }
}
