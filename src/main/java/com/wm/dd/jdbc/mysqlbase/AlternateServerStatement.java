/*
 * A ServerPreparedStatement that adds no fields or methods. Its eight-argument constructor passes
 * every value to the parent, where init stores them in the same order.
 */
package com.wm.dd.jdbc.mysqlbase;

public class AlternateServerStatement extends ServerPreparedStatement
{
    private static String footprint = "$Revision: #1 $";

    public AlternateServerStatement()
    {
    }

    public AlternateServerStatement(BaseConnection connection, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability, boolean callable, ServerStatementParams params, String[] generatedKeys)
    {
        super(connection, sql, resultSetType, resultSetConcurrency, resultSetHoldability, callable, params, generatedKeys);
    }
}
