/*
 * Holds a result set, its connection wrapper and, when there is one, the statement wrapper that
 * produced it. Each constructor calls the init with the same arguments, and the empty constructor
 * leaves every field for init to set.
 */
package com.wm.dd.jdbcx.db2base;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Wraps a result set of a pooled connection, with or without its statement wrapper.
 */
public class ResultSetWrapper
{
    private static String footprint = "$Revision: #1 $";

    public StatementWrapper statement;
    public ResultSet resultSet;
    public BaseConnectionWrapper connection;

    public ResultSetWrapper()
    {
    }

    /**
     * The SQLException in the signature comes from init, which declares it even though it only
     * assigns fields.
     */
    public ResultSetWrapper(StatementWrapper statement, ResultSet resultSet, BaseConnectionWrapper connection) throws SQLException
    {
        init(statement, resultSet, connection);
    }

    public ResultSetWrapper(ResultSet resultSet, BaseConnectionWrapper connection) throws SQLException
    {
        init(resultSet, connection);
    }

    public void init(StatementWrapper statement, ResultSet resultSet, BaseConnectionWrapper connection) throws SQLException
    {
        this.statement = statement;
        this.resultSet = resultSet;
        this.connection = connection;
    }

    /**
     * This form does not touch statement, so a wrapper built through it has a null statement
     * wrapper.
     */
    public void init(ResultSet resultSet, BaseConnectionWrapper connection) throws SQLException
    {
        this.resultSet = resultSet;
        this.connection = connection;
    }
}
