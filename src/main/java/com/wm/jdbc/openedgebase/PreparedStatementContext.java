/*
 * Pairs a prepared statement with the helper for running it; both stay null after the no-argument
 * constructor until init sets them, and init may replace them.
 */
package com.wm.jdbc.openedgebase;

public class PreparedStatementContext
{
    private static String footprint = "$Revision: #1 $";

    public DriverPreparedStatement statement;
    public StatementHelper helper;

    public PreparedStatementContext()
    {
    }

    public PreparedStatementContext(DriverPreparedStatement statement, StatementHelper helper)
    {
        init(statement, helper);
    }

    public void init(DriverPreparedStatement statement, StatementHelper helper)
    {
        this.statement = statement;
        this.helper = helper;
    }
}
