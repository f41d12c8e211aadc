/*
 * Holds a callable statement and its StatementInfo, set by the constructor or later by init so an
 * instance made with no arguments can be filled afterwards.
 */
package com.wm.jdbc.db2base;

/**
 * Sends the calls of a CallableStatementImpl.
 */
public class CallableHelper
{
    private static String footprint = "$Revision: #1 $";

    public CallableStatementImpl statement;
    public StatementInfo info;

    public CallableHelper()
    {
    }

    public CallableHelper(CallableStatementImpl statement, StatementInfo info)
    {
        init(statement, info);
    }

    public void init(CallableStatementImpl statement, StatementInfo info)
    {
        this.statement = statement;
        this.info = info;
    }
}
