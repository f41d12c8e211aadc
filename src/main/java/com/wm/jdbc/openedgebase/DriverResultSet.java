/*
 * Ties a result set to the statement that produced it, the server's handle of that statement and
 * the descriptor of its columns; the constructor and init set all three alike.
 */
package com.wm.jdbc.openedgebase;

public class DriverResultSet
{
    private static String footprint = "$Revision: #1 $";

    public DriverStatement statement;
    public StatementHandle statementHandle;
    public ResultSetDescriptor descriptor;

    /**
     * Fields stay null until init.
     */
    public DriverResultSet()
    {
    }

    public DriverResultSet(DriverStatement statement, StatementHandle statementHandle, ResultSetDescriptor descriptor)
    {
        init(statement, statementHandle, descriptor);
    }

    public void init(DriverStatement statement, StatementHandle statementHandle, ResultSetDescriptor descriptor)
    {
        this.statement = statement;
        this.statementHandle = statementHandle;
        this.descriptor = descriptor;
    }
}
