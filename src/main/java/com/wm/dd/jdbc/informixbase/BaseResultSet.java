/*
 * Pairs a statement with the QueryInfo of its query. The two-argument constructor delegates to
 * initialize, which can also fill an instance built empty.
 */
package com.wm.dd.jdbc.informixbase;

public class BaseResultSet
{
    private static String footprint = "$Revision: #1 $";

    public BaseStatement statement;
    public QueryInfo queryInfo;

    public BaseResultSet()
    {
    }

    public BaseResultSet(BaseStatement statement, QueryInfo queryInfo)
    {
        initialize(statement, queryInfo);
    }

    public void initialize(BaseStatement statement, QueryInfo queryInfo)
    {
        this.statement = statement;
        this.queryInfo = queryInfo;
    }
}
