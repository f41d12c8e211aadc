/*
 * Pairs a PreparedStatement with the BaseConnectionWrapper it belongs to. The two-argument
 * constructor delegates to initialize, so an empty instance can be filled in later by calling
 * initialize.
 */
package com.wm.dd.jdbcx.sybasebase;

import java.sql.PreparedStatement;

public class BasePreparedStatementWrapper
{
    private static String footprint = "$Revision: #1 $";

    public BaseConnectionWrapper connection;
    public PreparedStatement statement;

    public BasePreparedStatementWrapper()
    {
    }

    public BasePreparedStatementWrapper(BaseConnectionWrapper connection, PreparedStatement statement)
    {
        initialize(connection, statement);
    }

    public void initialize(BaseConnectionWrapper connection, PreparedStatement statement)
    {
        this.connection = connection;
        this.statement = statement;
    }
}
