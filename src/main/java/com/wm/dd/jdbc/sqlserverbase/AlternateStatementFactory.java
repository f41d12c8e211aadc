/*
 * A StatementFactory subclass with no behaviour of its own; its four-argument constructor forwards
 * the connection, result set type, concurrency and holdability unchanged.
 */
package com.wm.dd.jdbc.sqlserverbase;

public class AlternateStatementFactory extends StatementFactory
{
    private static String footprint = "$Revision: #1 $";

    public AlternateStatementFactory()
    {
    }

    public AlternateStatementFactory(BaseConnection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
    {
        super(connection, resultSetType, resultSetConcurrency, resultSetHoldability);
    }
}
