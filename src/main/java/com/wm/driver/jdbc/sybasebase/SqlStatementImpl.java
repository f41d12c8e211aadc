/*
 * Holds a statement's connection and its JDBC result set type, concurrency and holdability. The
 * four-argument constructor passes these to initialize with reflective set to false. initialize
 * does not use reflective, so either value stores the same four fields. AlternateSqlStatementImpl
 * reuses this constructor unchanged.
 */
package com.wm.driver.jdbc.sybasebase;

public class SqlStatementImpl
{
    private static String footprint = "$Revision: #1 $";

    public BaseConnection connection;
    public int resultSetType;
    public int resultSetConcurrency;
    public int resultSetHoldability;

    public SqlStatementImpl()
    {
    }

    public SqlStatementImpl(BaseConnection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
    {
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
