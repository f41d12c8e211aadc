/*
 * Pairs a prepared statement with the SqlContext it belongs to. The two-argument constructor
 * delegates to initialize, which can also fill an empty instance or repoint an existing one.
 */
package com.wm.dd.jdbcx.informixbase;

import java.sql.PreparedStatement;

public class PreparedStatementWrapper
{
    private static String footprint = "$Revision: #1 $";

    public SqlContext context;
    public PreparedStatement statement;

    public PreparedStatementWrapper()
    {
    }

    public PreparedStatementWrapper(SqlContext context, PreparedStatement statement)
    {
        initialize(context, statement);
    }

    public void initialize(SqlContext context, PreparedStatement statement)
    {
        this.context = context;
        this.statement = statement;
    }
}
