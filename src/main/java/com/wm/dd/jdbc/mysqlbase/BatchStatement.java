/*
 * Links a server-prepared statement with the ResultSetSource its rows come from. Init sets both,
 * from the constructor or on an empty instance.
 */
package com.wm.dd.jdbc.mysqlbase;

public class BatchStatement
{
    private static String footprint = "$Revision: #1 $";

    public ServerPreparedStatement statement;
    public ResultSetSource source;

    public BatchStatement()
    {
    }

    public BatchStatement(ServerPreparedStatement statement, ResultSetSource source)
    {
        init(statement, source);
    }

    public void init(ServerPreparedStatement statement, ResultSetSource source)
    {
        this.statement = statement;
        this.source = source;
    }
}
