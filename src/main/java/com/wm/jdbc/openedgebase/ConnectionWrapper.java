/*
 * Holds one JDBC connection; it is null after the no-argument constructor until init sets it, and
 * init replaces any connection already held.
 */
package com.wm.jdbc.openedgebase;

import java.sql.Connection;

public class ConnectionWrapper
{
    private static String footprint = "$Revision: #1 $";

    public Connection connection;

    public ConnectionWrapper()
    {
    }

    public ConnectionWrapper(Connection connection)
    {
        init(connection);
    }

    public void init(Connection connection)
    {
        this.connection = connection;
    }
}
