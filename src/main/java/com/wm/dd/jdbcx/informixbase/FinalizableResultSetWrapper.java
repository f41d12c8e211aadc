/*
 * Adds to ResultSetWrapper a finalizer that closes the wrapped result set once the wrapper is
 * collected. Both constructors pass their arguments straight to the parent.
 */
package com.wm.dd.jdbcx.informixbase;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A ResultSetWrapper that closes its result set when it is collected.
 */
public class FinalizableResultSetWrapper extends ResultSetWrapper
{
    private static String footprint = "$Revision: #1 $";

    public FinalizableResultSetWrapper()
    {
    }

    public FinalizableResultSetWrapper(StatementWrapper statement, ResultSet resultSet, SqlContext context) throws SQLException
    {
        super(statement, resultSet, context);
    }

    public FinalizableResultSetWrapper(ResultSet resultSet, SqlContext context) throws SQLException
    {
        super(resultSet, context);
    }

    /**
     * The collector runs this at most once. An exception thrown from close here is dropped by the
     * finalizer thread.
     */
    @Override
    protected void finalize() throws Throwable
    {
        // A wrapper built empty and never initialized has no result set, so it closes nothing.
        if (resultSet != null)
            resultSet.close();
    }
}
