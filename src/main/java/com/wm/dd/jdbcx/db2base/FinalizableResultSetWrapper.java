/*
 * Passes both constructors straight to ResultSetWrapper. The two forms, with and without a
 * statement wrapper, match the parent's two init methods.
 */
package com.wm.dd.jdbcx.db2base;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The result set wrapper of the creators that include finalizers.
 */
public class FinalizableResultSetWrapper extends ResultSetWrapper
{
    private static String footprint = "$Revision: #1 $";

    public FinalizableResultSetWrapper()
    {
    }

    public FinalizableResultSetWrapper(StatementWrapper statement, ResultSet resultSet, BaseConnectionWrapper connection) throws SQLException
    {
        super(statement, resultSet, connection);
    }

    /**
     * This form leaves the statement wrapper null.
     */
    public FinalizableResultSetWrapper(ResultSet resultSet, BaseConnectionWrapper connection) throws SQLException
    {
        super(resultSet, connection);
    }
}
