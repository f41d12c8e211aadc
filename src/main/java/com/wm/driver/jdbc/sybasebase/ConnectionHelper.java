/*
 * Holds the java.sql.Connection it helps with; the constructor and initialize both store it, and
 * an empty instance keeps null until initialize is called.
 */
package com.wm.driver.jdbc.sybasebase;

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
        initialize(connection);
    }

    public void initialize(Connection connection)
    {
        this.connection = connection;
    }
}
