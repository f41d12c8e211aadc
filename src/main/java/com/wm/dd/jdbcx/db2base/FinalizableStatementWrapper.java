package com.wm.dd.jdbcx.db2base;

import java.sql.Statement;

/**
 * The statement wrapper of the creators that include finalizers.
 */
public class FinalizableStatementWrapper extends StatementWrapper
{
    private static String footprint = "$Revision: #1 $";

    public FinalizableStatementWrapper()
    {
    }

    public FinalizableStatementWrapper(BaseConnectionWrapper connection, Statement statement)
    {
        super(connection, statement);
    }
}
