/*
 * A CallableStatement2 with no behavior of its own. Both constructors forward to the parent, whose
 * init stores the statement, params and options.
 */
package com.wm.dd.jdbc.mysqlbase;

public class AlternateCallableStatement extends CallableStatement2
{
    private static String footprint = "$Revision: #1 $";

    public AlternateCallableStatement()
    {
    }

    public AlternateCallableStatement(PreparedStatementBase statement, ServerStatementParams params, StatementOptions options)
    {
        super(statement, params, options);
    }
}
