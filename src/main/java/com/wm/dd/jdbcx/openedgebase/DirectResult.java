/*
 * Both constructors pass straight to ResultSetWrapper, so the fields are set exactly as there;
 * this class adds only finalize.
 */
package com.wm.dd.jdbcx.openedgebase;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A ResultSetWrapper that closes its result set when it is collected.
 */
public class DirectResult extends ResultSetWrapper
{
    private static String footprint = "$Revision: #1 $";

    public DirectResult()
    {
    }

    public DirectResult(StatementWrapper statement, ResultSet resultSet, ConnectionHandle connection) throws SQLException
    {
        super(statement, resultSet, connection);
    }

    public DirectResult(ResultSet resultSet, ConnectionHandle connection) throws SQLException
    {
        super(resultSet, connection);
    }

    @Override
    protected void finalize() throws Throwable
    {
        // resultSet is null if the empty constructor was used and no init ran. The close happens
        // only at finalization, so prompt release still needs an explicit close.
        if (resultSet != null)
            resultSet.close();
    }
}
