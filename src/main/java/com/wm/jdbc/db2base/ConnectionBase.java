package com.wm.jdbc.db2base;

import java.sql.SQLException;
import java.util.Properties;

/**
 * The driver's side of a session with the server. A driver's impl connection extends it; state 1
 * means closed.
 */
public abstract class ConnectionBase
{
    private static String footprint = "$Revision: #1 $";

    public int state;
    /**
     * The connection handed to the user.
     */
    public BaseConnection driver;

    /**
     * Opens the session with the parsed connection properties.
     */
    public abstract void open(BaseConnection connection, Properties properties) throws SQLException;

    public void close() throws SQLException
    {
        state = 1;
    }
}
