/*
 * Records the connection, SQL text and requested result-set type and concurrency of a statement
 * built from SQL; init sets all four, whether the constructor calls it or it is called later.
 */
package com.wm.jdbc.openedgebase;

public class DriverSqlStatement
{
    private static String footprint = "$Revision: #1 $";

    public BaseConnection connection;
    public String sql;
    public int resultSetType;
    public int resultSetConcurrency;

    /**
     * Fields keep null or zero until init is called.
     */
    public DriverSqlStatement()
    {
    }

    public DriverSqlStatement(BaseConnection connection, String sql, int resultSetType, int resultSetConcurrency)
    {
        init(connection, sql, resultSetType, resultSetConcurrency);
    }

    public void init(BaseConnection connection, String sql, int resultSetType, int resultSetConcurrency)
    {
        this.connection = connection;
        this.sql = sql;
        this.resultSetType = resultSetType;
        this.resultSetConcurrency = resultSetConcurrency;
    }
}
