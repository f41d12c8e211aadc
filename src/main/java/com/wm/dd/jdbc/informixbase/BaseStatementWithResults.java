/*
 * Holds a statement without SQL text: only the connection and the three result-set settings. This
 * is the statement type BaseResultSetImpl keeps.
 */
package com.wm.dd.jdbc.informixbase;

public class BaseStatementWithResults
{
    private static String footprint = "$Revision: #1 $";

    public BaseConnection connection;
    public int resultSetType;
    public int resultSetConcurrency;
    public int resultSetHoldability;

    public BaseStatementWithResults()
    {
    }

    public BaseStatementWithResults(BaseConnection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
    {
        // Delegates with the fifth argument fixed to false. A caller that needs another value has
        // to call initialize directly.
        initialize(connection, resultSetType, resultSetConcurrency, resultSetHoldability, false);
    }

    public void initialize(BaseConnection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability, boolean reflective)
    {
        this.connection = connection;
        this.resultSetType = resultSetType;
        this.resultSetConcurrency = resultSetConcurrency;
        this.resultSetHoldability = resultSetHoldability;
    }
}
