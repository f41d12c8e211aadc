/*
 * Extends the statement wrapper so that garbage collection of the wrapper closes the wrapped
 * Statement; the constructors pass straight to the parent.
 */
package com.wm.dd.jdbcx.sybasebase;

import java.sql.Statement;

/**
 * A BaseStatementWrapper that closes its statement when it is collected.
 */
public class FinalizableStatementWrapper extends BaseStatementWrapper
{
    private static String footprint = "$Revision: #1 $";

    public FinalizableStatementWrapper()
    {
    }

    public FinalizableStatementWrapper(BaseConnectionWrapper connection, Statement statement)
    {
        super(connection, statement);
    }

    @Override
    protected void finalize() throws Throwable
    {
        // The null check covers wrappers made with the no-argument constructor and never
        // initialized.
        if (statement != null)
            statement.close();
    }
}
