/*
 * Extends the result set wrapper so that garbage collection of the wrapper closes the wrapped
 * ResultSet. The constructors pass straight to the parent, which stores the field the finalizer
 * later reads.
 */
package com.wm.dd.jdbcx.sybasebase;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A BaseResultSetWrapper that closes its result set when it is collected.
 */
public class FinalizableResultSetWrapper extends BaseResultSetWrapper
{
    private static String footprint = "$Revision: #1 $";

    public FinalizableResultSetWrapper()
    {
    }

    public FinalizableResultSetWrapper(BaseStatementWrapper statement, ResultSet resultSet, BaseConnectionWrapper connection) throws SQLException
    {
        super(statement, resultSet, connection);
    }

    public FinalizableResultSetWrapper(ResultSet resultSet, BaseConnectionWrapper connection) throws SQLException
    {
        super(resultSet, connection);
    }

    @Override
    protected void finalize() throws Throwable
    {
        // The null check covers wrappers made with the no-argument constructor and never
        // initialized.
        if (resultSet != null)
            resultSet.close();
    }
}
