/*
 * A statement prepared on the server, kept as its connection, SQL text, result-set settings, a
 * callable flag, its ServerStatementParams and the requested generated-key names.
 * AlternateServerStatement extends it, and BatchStatement refers to one.
 */
package com.wm.dd.jdbc.mysqlbase;

public class ServerPreparedStatement
{
    private static String footprint = "$Revision: #1 $";

    public BaseConnection connection;
    public String sql;
    public int resultSetType;
    public int resultSetConcurrency;
    public int resultSetHoldability;
    public boolean callable;
    public ServerStatementParams params;
    public String[] generatedKeys;

    public ServerPreparedStatement()
    {
    }

    public ServerPreparedStatement(BaseConnection connection, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability, boolean callable, ServerStatementParams params, String[] generatedKeys)
    {
        init(connection, sql, resultSetType, resultSetConcurrency, resultSetHoldability, callable, params, generatedKeys);
    }

    /**
     * Sets all eight fields in argument order. The generatedKeys array is kept by reference, so
     * later changes the caller makes to it show through, and a null array stays null.
     */
    public void init(BaseConnection connection, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability, boolean callable, ServerStatementParams params, String[] generatedKeys)
    {
        this.connection = connection;
        this.sql = sql;
        this.resultSetType = resultSetType;
        this.resultSetConcurrency = resultSetConcurrency;
        this.resultSetHoldability = resultSetHoldability;
        this.callable = callable;
        this.params = params;
        this.generatedKeys = generatedKeys;
    }
}
