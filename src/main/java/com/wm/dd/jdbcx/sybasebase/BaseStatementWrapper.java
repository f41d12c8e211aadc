/*
 * Pairs a Statement with the BaseConnectionWrapper it belongs to. The two-argument constructor
 * delegates to initialize, so an empty instance can be filled in later.
 */
package com.wm.dd.jdbcx.sybasebase;

import java.sql.Statement;

public class BaseStatementWrapper
{
    private static String footprint = "$Revision: #1 $";

    public BaseConnectionWrapper connection;
    public Statement statement;

    public BaseStatementWrapper()
    {
    }

    public BaseStatementWrapper(BaseConnectionWrapper connection, Statement statement)
    {
        initialize(connection, statement);
    }

    public void initialize(BaseConnectionWrapper connection, Statement statement)
    {
        this.connection = connection;
        this.statement = statement;
    }
}
