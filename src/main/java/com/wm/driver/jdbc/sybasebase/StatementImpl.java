/*
 * Holds a statement's connection, SQL text and JDBC result set type, concurrency and holdability.
 * The five-argument constructor stores them through initialize; the no-argument one leaves them
 * null or 0 until initialize is called. Unlike SqlStatementImpl, it keeps the SQL text.
 */
package com.wm.driver.jdbc.sybasebase;

public class StatementImpl
{
    private static String footprint = "$Revision: #1 $";

    public BaseConnection connection;
    public String sql;
    public int resultSetType;
    public int resultSetConcurrency;
    public int resultSetHoldability;

    public StatementImpl()
    {
    }

    public StatementImpl(BaseConnection connection, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
    {
        initialize(connection, sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    public void initialize(BaseConnection connection, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
    {
        this.connection = connection;
        this.sql = sql;
        this.resultSetType = resultSetType;
        this.resultSetConcurrency = resultSetConcurrency;
        this.resultSetHoldability = resultSetHoldability;
    }
}
