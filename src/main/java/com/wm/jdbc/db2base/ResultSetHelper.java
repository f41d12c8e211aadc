package com.wm.jdbc.db2base;

/**
 * Serves the rows of a statement's result.
 */
public class ResultSetHelper
{
    private static String footprint = "$Revision: #1 $";

    public StatementHelper statement;
    public StatementInfo info;

    public ResultSetHelper()
    {
    }

    public ResultSetHelper(StatementHelper statement, StatementInfo info)
    {
        init(statement, info);
    }

    public void init(StatementHelper statement, StatementInfo info)
    {
        this.statement = statement;
        this.info = info;
    }
}
