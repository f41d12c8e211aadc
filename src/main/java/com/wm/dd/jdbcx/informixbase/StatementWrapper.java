/*
 * Pairs a plain statement with its SqlContext; the constructor delegates to initialize, and
 * FinalizableStatementWrapper builds on this class.
 */
package com.wm.dd.jdbcx.informixbase;

import java.sql.Statement;

public class StatementWrapper
{
    private static String footprint = "$Revision: #1 $";

    public SqlContext context;
    public Statement statement;

    public StatementWrapper()
    {
    }

    public StatementWrapper(SqlContext context, Statement statement)
    {
        initialize(context, statement);
    }

    public void initialize(SqlContext context, Statement statement)
    {
        this.context = context;
        this.statement = statement;
    }
}
