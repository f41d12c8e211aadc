/*
 * Holds a JDBC Connection in a public field, set by the one-argument constructor, or later by init
 * when the no-argument constructor is used.
 */
package com.wm.dd.jdbc.sqlserverbase;

import java.sql.Connection;

public class ConnectionHelper
{
    private static String footprint = "$Revision: #1 $";

    public Connection connection;

    public ConnectionHelper()
    {
    }

    public ConnectionHelper(Connection connection)
    {
        init(connection);
    }

    public void init(Connection connection)
    {
        this.connection = connection;
    }
}
