/*
 * Holds a java.sql.Connection, set by the one-argument constructor or later by initialize after
 * the no-argument one.
 */
package com.wm.dd.jdbc.informixbase;

import java.sql.Connection;

public class BaseConnectionWrapper2
{
    private static String footprint = "$Revision: #1 $";

    public Connection connection;

    public BaseConnectionWrapper2()
    {
    }

    public BaseConnectionWrapper2(Connection connection)
    {
        initialize(connection);
    }

    public void initialize(Connection connection)
    {
        this.connection = connection;
    }
}
