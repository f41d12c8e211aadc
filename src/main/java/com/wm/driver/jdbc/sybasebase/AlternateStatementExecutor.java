/*
 * StatementExecutor subtype with no state or behaviour of its own; the full constructor forwards
 * all eight arguments unchanged, so the parent's initialize stores them, while the no-argument
 * form leaves every field at its default.
 */
package com.wm.driver.jdbc.sybasebase;

public class AlternateStatementExecutor extends StatementExecutor
{
    private static String footprint = "$Revision: #1 $";

    public AlternateStatementExecutor()
    {
    }

    public AlternateStatementExecutor(BaseConnection connection, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability, boolean forceParse, ParameterInfo parameterInfo, String[] columnNames)
    {
        super(connection, sql, resultSetType, resultSetConcurrency, resultSetHoldability, forceParse, parameterInfo, columnNames);
    }
}
