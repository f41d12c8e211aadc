/*
 * Pairs a CallableStatement with the BaseConnectionWrapper it belongs to. The two-argument
 * constructor delegates to initialize, so an instance built empty can be filled in later by
 * calling initialize.
 */
package com.wm.dd.jdbcx.sybasebase;

import java.sql.CallableStatement;

public class BaseCallableStatementWrapper
{
    private static String footprint = "$Revision: #1 $";

    public BaseConnectionWrapper connection;
    public CallableStatement statement;

    public BaseCallableStatementWrapper()
    {
    }

    public BaseCallableStatementWrapper(BaseConnectionWrapper connection, CallableStatement statement)
    {
        initialize(connection, statement);
    }

    public void initialize(BaseConnectionWrapper connection, CallableStatement statement)
    {
        this.connection = connection;
        this.statement = statement;
    }
}
