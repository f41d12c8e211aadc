package com.wm.dd.jdbc.sqlserverbase;

import java.sql.SQLException;

/**
 * The protocol side of a connection, one class per driver. A status of 1 means the connection can
 * no longer be used.
 */
public abstract class BaseImplConnection
{
    private static String footprint = "$Revision: #1 $";

    public int status;
    public ConnectionProperties options;

    public abstract void open(BaseConnection connection, ConnectionProperties properties) throws SQLException;

    public abstract void close() throws SQLException;
}
