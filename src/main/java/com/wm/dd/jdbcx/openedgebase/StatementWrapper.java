/*
 * Pairs a plain statement with its ConnectionHandle; the constructor delegates to init, and
 * DirectStatement builds on this class.
 */
package com.wm.dd.jdbcx.openedgebase;

import java.sql.Statement;

public class StatementWrapper
{
    private static String footprint = "$Revision: #1 $";

    public ConnectionHandle connection;
    public Statement statement;

    public StatementWrapper()
    {
    }

    public StatementWrapper(ConnectionHandle connection, Statement statement)
    {
        init(connection, statement);
    }

    public void init(ConnectionHandle connection, Statement statement)
    {
        this.connection = connection;
        this.statement = statement;
    }
}
