/*
 * Pairs an SQL statement with its helper; both are null after the no-argument constructor until
 * init, which sets or replaces them.
 */
package com.wm.jdbc.openedgebase;

public class SqlStatementContext
{
    private static String footprint = "$Revision: #1 $";

    public DriverSqlStatement statement;
    public StatementHelper helper;

    public SqlStatementContext()
    {
    }

    public SqlStatementContext(DriverSqlStatement statement, StatementHelper helper)
    {
        init(statement, helper);
    }

    public void init(DriverSqlStatement statement, StatementHelper helper)
    {
        this.statement = statement;
        this.helper = helper;
    }
}
