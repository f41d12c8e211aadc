package com.wm.dd.jdbc.sqlserverbase;

import java.util.List;

/**
 * What a request runs for: the connection, the kind of query (for metadata queries, the method
 * that asked for it), its parameters and how rows are fetched.
 */
public class StatementContext
{
    private static String footprint = "$Revision: #1 $";

    public int queryType;
    public BaseImplConnection connection;
    public List<Object> parameters;
    int fetchMode;

    public StatementContext(BaseImplConnection connection)
    {
        this.connection = connection;
    }

    /**
     * 0 fetches through the server cursor; any other value moves over rows held by the driver.
     */
    public int getFetchMode()
    {
        return fetchMode;
    }
}
