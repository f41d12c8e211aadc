/*
 * Records what a prepared statement needs: its connection, SQL text, result-set options, server
 * handle and cursor names. The full constructor and a later init call set all seven fields the
 * same way.
 */
package com.wm.jdbc.openedgebase;

public class DriverPreparedStatement
{
    private static String footprint = "$Revision: #1 $";

    public BaseConnection connection;
    public String sql;
    public int resultSetType;
    public int resultSetConcurrency;
    /**
     * A boolean, unlike the int holdability constants of JDBC.
     */
    public boolean resultSetHoldability;
    public StatementHandle statementHandle;
    public String[] cursorNames;

    /**
     * Leaves every field null, zero or false until init is called.
     */
    public DriverPreparedStatement()
    {
    }

    public DriverPreparedStatement(BaseConnection connection, String sql, int resultSetType, int resultSetConcurrency, boolean resultSetHoldability, StatementHandle statementHandle, String[] cursorNames)
    {
        init(connection, sql, resultSetType, resultSetConcurrency, resultSetHoldability, statementHandle, cursorNames);
    }

    public void init(BaseConnection connection, String sql, int resultSetType, int resultSetConcurrency, boolean resultSetHoldability, StatementHandle statementHandle, String[] cursorNames)
    {
        this.connection = connection;
        this.sql = sql;
        this.resultSetType = resultSetType;
        this.resultSetConcurrency = resultSetConcurrency;
        this.resultSetHoldability = resultSetHoldability;
        this.statementHandle = statementHandle;
        // Keeps the caller's array itself, so later changes to that array show here.
        this.cursorNames = cursorNames;
    }
}
