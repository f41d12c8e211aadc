/*
 * Adds collection-time cleanup to StatementWrapper, so the garbage collector's finalization closes
 * the wrapped statement if one was set.
 */
package com.wm.dd.jdbcx.informixbase;

import java.sql.Statement;

/**
 * A StatementWrapper that closes its statement when it is collected.
 */
public class FinalizableStatementWrapper extends StatementWrapper
{
    private static String footprint = "$Revision: #1 $";

    public FinalizableStatementWrapper()
    {
    }

    public FinalizableStatementWrapper(SqlContext context, Statement statement)
    {
        super(context, statement);
    }

    @Override
    protected void finalize() throws Throwable
    {
        // The empty constructor leaves statement null until initialize runs, and the check skips
        // closing in that case.
        if (statement != null)
            statement.close();
    }
}
