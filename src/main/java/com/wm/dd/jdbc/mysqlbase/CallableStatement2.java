/*
 * A callable statement built on a PreparedStatementBase, with its server parameters and options
 * stored beside it. Subclasses such as AlternateCallableStatement rely on init for all three
 * fields, and another init call replaces them.
 */
package com.wm.dd.jdbc.mysqlbase;

public class CallableStatement2
{
    private static String footprint = "$Revision: #1 $";

    public PreparedStatementBase statement;
    public ServerStatementParams params;
    public StatementOptions options;

    public CallableStatement2()
    {
    }

    public CallableStatement2(PreparedStatementBase statement, ServerStatementParams params, StatementOptions options)
    {
        init(statement, params, options);
    }

    public void init(PreparedStatementBase statement, ServerStatementParams params, StatementOptions options)
    {
        this.statement = statement;
        this.params = params;
        this.options = options;
    }
}
