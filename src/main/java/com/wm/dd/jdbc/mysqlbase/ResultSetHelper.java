/*
 * Ties a StatementBase to the ResultSetSource its rows come from, the same pair
 * BaseClassCreator.newResultSetRows receives. Init stores both.
 */
package com.wm.dd.jdbc.mysqlbase;

public class ResultSetHelper
{
    private static String footprint = "$Revision: #1 $";

    public StatementBase statement;
    public ResultSetSource source;

    public ResultSetHelper()
    {
    }

    public ResultSetHelper(StatementBase statement, ResultSetSource source)
    {
        init(statement, source);
    }

    public void init(StatementBase statement, ResultSetSource source)
    {
        this.statement = statement;
        this.source = source;
    }
}
