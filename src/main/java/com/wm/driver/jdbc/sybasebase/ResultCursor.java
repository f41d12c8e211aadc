/*
 * Pairs a statement executor with the descriptor of the result it reads. Both are set through
 * initialize, from the two-argument constructor or by a later direct call after the no-argument
 * one.
 */
package com.wm.driver.jdbc.sybasebase;

public class ResultCursor
{
    private static String footprint = "$Revision: #1 $";

    public StatementExecutor executor;
    public ResultDescriptor descriptor;

    public ResultCursor()
    {
    }

    public ResultCursor(StatementExecutor executor, ResultDescriptor descriptor)
    {
        initialize(executor, descriptor);
    }

    public void initialize(StatementExecutor executor, ResultDescriptor descriptor)
    {
        this.executor = executor;
        this.descriptor = descriptor;
    }
}
