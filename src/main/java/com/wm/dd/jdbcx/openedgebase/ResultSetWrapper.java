/*
 * Pairs a result set with its ConnectionHandle and, when known, the StatementWrapper that produced
 * it. init stores the statement and then calls initWithoutStatement, so both construction paths
 * set resultSet and connection through the same method.
 */
package com.wm.dd.jdbcx.openedgebase;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ResultSetWrapper
{
    private static String footprint = "$Revision: #1 $";

    public StatementWrapper statement;
    public ResultSet resultSet;
    public ConnectionHandle connection;

    public ResultSetWrapper()
    {
    }

    public ResultSetWrapper(StatementWrapper statement, ResultSet resultSet, ConnectionHandle connection) throws SQLException
    {
        init(statement, resultSet, connection);
    }

    public ResultSetWrapper(ResultSet resultSet, ConnectionHandle connection) throws SQLException
    {
        initWithoutStatement(resultSet, connection);
    }

    public void init(StatementWrapper statement, ResultSet resultSet, ConnectionHandle connection)
    {
        this.statement = statement;
        initWithoutStatement(resultSet, connection);
    }

    /**
     * Leaves statement untouched: a new wrapper built this way keeps it null, and re-initializing
     * an existing one keeps its earlier statement.
     */
    public void initWithoutStatement(ResultSet resultSet, ConnectionHandle connection)
    {
        this.resultSet = resultSet;
        this.connection = connection;
    }
}
