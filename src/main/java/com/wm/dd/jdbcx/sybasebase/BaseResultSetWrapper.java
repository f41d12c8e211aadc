/*
 * Ties a ResultSet to its BaseConnectionWrapper and, optionally, to the BaseStatementWrapper that
 * produced it. Both constructors fill the fields through the initialize methods:
 * initializeWithStatement sets the statement, then reuses initialize for the result set and
 * connection.
 */
package com.wm.dd.jdbcx.sybasebase;

import java.sql.ResultSet;
import java.sql.SQLException;

public class BaseResultSetWrapper
{
    private static String footprint = "$Revision: #1 $";

    public BaseStatementWrapper statement;
    public ResultSet resultSet;
    public BaseConnectionWrapper connection;

    public BaseResultSetWrapper()
    {
    }

    public BaseResultSetWrapper(BaseStatementWrapper statement, ResultSet resultSet, BaseConnectionWrapper connection) throws SQLException
    {
        initializeWithStatement(statement, resultSet, connection);
    }

    /**
     * Leaves statement null, so a wrapper built this way has no owning statement reference.
     */
    public BaseResultSetWrapper(ResultSet resultSet, BaseConnectionWrapper connection) throws SQLException
    {
        initialize(resultSet, connection);
    }

    public void initializeWithStatement(BaseStatementWrapper statement, ResultSet resultSet, BaseConnectionWrapper connection)
    {
        this.statement = statement;
        initialize(resultSet, connection);
    }

    public void initialize(ResultSet resultSet, BaseConnectionWrapper connection)
    {
        this.resultSet = resultSet;
        this.connection = connection;
    }
}
