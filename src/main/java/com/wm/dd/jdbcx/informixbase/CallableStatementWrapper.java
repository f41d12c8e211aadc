/*
 * Pairs a callable statement with its SqlContext. The setup method here is named initialize, not
 * init as in the db2base wrappers.
 */
package com.wm.dd.jdbcx.informixbase;

import java.sql.CallableStatement;

public class CallableStatementWrapper
{
    private static String footprint = "$Revision: #1 $";

    public SqlContext context;
    public CallableStatement statement;

    /**
     * Both fields stay null until initialize is called.
     */
    public CallableStatementWrapper()
    {
    }

    public CallableStatementWrapper(SqlContext context, CallableStatement statement)
    {
        initialize(context, statement);
    }

    public void initialize(SqlContext context, CallableStatement statement)
    {
        this.context = context;
        this.statement = statement;
    }
}
