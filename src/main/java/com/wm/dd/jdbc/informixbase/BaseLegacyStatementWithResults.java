/*
 * A BaseStatementWithResults subclass with only constructors; the four-argument one hands the
 * connection and result set type, concurrency and holdability unchanged to its parent.
 */
package com.wm.dd.jdbc.informixbase;

public class BaseLegacyStatementWithResults extends BaseStatementWithResults
{
    private static String footprint = "$Revision: #1 $";

    public BaseLegacyStatementWithResults()
    {
    }

    public BaseLegacyStatementWithResults(BaseConnection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
    {
        super(connection, resultSetType, resultSetConcurrency, resultSetHoldability);
    }
}
