/*
 * Pairs a result set with its SqlContext and, when known, the StatementWrapper that produced it.
 * The three-argument initialize stores the statement and then reuses the two-argument one for the
 * rest, so both paths set resultSet and context the same way.
 */
package com.wm.dd.jdbcx.informixbase;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ResultSetWrapper
{
    private static String footprint = "$Revision: #1 $";

    public StatementWrapper statement;
    public ResultSet resultSet;
    public SqlContext context;

    public ResultSetWrapper()
    {
    }

    public ResultSetWrapper(StatementWrapper statement, ResultSet resultSet, SqlContext context) throws SQLException
    {
        initialize(statement, resultSet, context);
    }

    public ResultSetWrapper(ResultSet resultSet, SqlContext context) throws SQLException
    {
        initialize(resultSet, context);
    }

    public void initialize(StatementWrapper statement, ResultSet resultSet, SqlContext context)
    {
        this.statement = statement;
        initialize(resultSet, context);
    }

    /**
     * Leaves statement untouched: a new wrapper built this way keeps it null, and re-initializing
     * an existing one keeps its earlier statement.
     */
    public void initialize(ResultSet resultSet, SqlContext context)
    {
        this.resultSet = resultSet;
        this.context = context;
    }
}
