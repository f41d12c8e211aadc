/*
 * Pairs a prepared statement with the ConnectionHandle it came from. The two-argument constructor
 * delegates to init, so an empty instance has both fields null until init is called.
 */
package com.wm.dd.jdbcx.openedgebase;

import java.sql.PreparedStatement;

public class PreparedStatementWrapper
{
    private static String footprint = "$Revision: #1 $";

    public ConnectionHandle connection;
    public PreparedStatement statement;

    public PreparedStatementWrapper()
    {
    }

    public PreparedStatementWrapper(ConnectionHandle connection, PreparedStatement statement)
    {
        init(connection, statement);
    }

    public void init(ConnectionHandle connection, PreparedStatement statement)
    {
        this.connection = connection;
        this.statement = statement;
    }
}
