/*
 * Keeps a statement and the QueryInfo of its query, as BaseResultSet does, but its statement is a
 * BasePreparedStatement. Initialize sets both fields, whether the constructor calls it or a caller
 * does later.
 */
package com.wm.dd.jdbc.informixbase;

public class BaseResultSetWrapper
{
    private static String footprint = "$Revision: #1 $";

    public BasePreparedStatement statement;
    public QueryInfo queryInfo;

    public BaseResultSetWrapper()
    {
    }

    public BaseResultSetWrapper(BasePreparedStatement statement, QueryInfo queryInfo)
    {
        initialize(statement, queryInfo);
    }

    public void initialize(BasePreparedStatement statement, QueryInfo queryInfo)
    {
        this.statement = statement;
        this.queryInfo = queryInfo;
    }
}
