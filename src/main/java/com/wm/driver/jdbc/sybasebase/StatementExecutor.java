/*
 * Carries everything needed to run one statement: connection, SQL text, result set type,
 * concurrency and holdability, the forceParse flag, the parameter description and the requested
 * column names. The eight-argument constructor stores them all through initialize, which can also
 * be called after the no-argument constructor. AlternateStatementExecutor passes its arguments
 * here unchanged.
 */
package com.wm.driver.jdbc.sybasebase;

public class StatementExecutor
{
    private static String footprint = "$Revision: #1 $";

    public BaseConnection connection;
    public String sql;
    public int resultSetType;
    public int resultSetConcurrency;
    public int resultSetHoldability;
    public boolean forceParse;
    public ParameterInfo parameterInfo;
    /**
     * The caller's array is stored by reference, so later changes to it are seen here.
     */
    public String[] columnNames;

    public StatementExecutor()
    {
    }

    public StatementExecutor(BaseConnection connection, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability, boolean forceParse, ParameterInfo parameterInfo, String[] columnNames)
    {
        initialize(connection, sql, resultSetType, resultSetConcurrency, resultSetHoldability, forceParse, parameterInfo, columnNames);
    }

    /**
     * Only assigns the fields; nothing is checked or parsed at this point, whatever forceParse
     * holds.
     */
    public void initialize(BaseConnection connection, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability, boolean forceParse, ParameterInfo parameterInfo, String[] columnNames)
    {
        this.connection = connection;
        this.sql = sql;
        this.resultSetType = resultSetType;
        this.resultSetConcurrency = resultSetConcurrency;
        this.resultSetHoldability = resultSetHoldability;
        this.forceParse = forceParse;
        this.parameterInfo = parameterInfo;
        this.columnNames = columnNames;
    }
}
