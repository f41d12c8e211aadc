/*
 * Holds the SQL text of one statement on top of the StatementFactory settings. init passes the
 * connection and result-set options to the base init and then stores the text.
 */
package com.wm.dd.jdbc.sqlserverbase;

/**
 * A statement made for one SQL text.
 */
public class DriverStatement extends StatementFactory
{
    private static String footprint = "$Revision: #1 $";

    public String sql;

    public DriverStatement()
    {
    }

    public DriverStatement(BaseConnection connection, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
    {
        init(connection, sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    public void init(BaseConnection connection, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
    {
        // The base init runs first, with false as its last flag; sql is assigned afterwards.
        init(connection, resultSetType, resultSetConcurrency, resultSetHoldability, false);
        this.sql = sql;
    }
}
