/*
 * Both constructors pass straight to StatementWrapper; this class adds only finalize.
 */
package com.wm.dd.jdbcx.openedgebase;

import java.sql.Statement;

/**
 * A StatementWrapper that closes its statement when it is collected.
 */
public class DirectStatement extends StatementWrapper
{
    private static String footprint = "$Revision: #1 $";

    public DirectStatement()
    {
    }

    public DirectStatement(ConnectionHandle connection, Statement statement)
    {
        super(connection, statement);
    }

    @Override
    protected void finalize() throws Throwable
    {
        // The empty constructor leaves statement null until init runs, and the check skips closing
        // in that case.
        if (statement != null)
            statement.close();
    }
}
