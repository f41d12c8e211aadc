/*
 * Records the connection and the requested result-set type and concurrency of a statement that has
 * no SQL of its own; both the constructor and init set them.
 */
package com.wm.jdbc.openedgebase;

public class DriverStatement
{
    private static String footprint = "$Revision: #1 $";

    public BaseConnection connection;
    public int resultSetType;
    public int resultSetConcurrency;

    public DriverStatement()
    {
    }

    public DriverStatement(BaseConnection connection, int resultSetType, int resultSetConcurrency)
    {
        // Passes false as init's last argument.
        init(connection, resultSetType, resultSetConcurrency, false);
    }

    public void init(BaseConnection connection, int resultSetType, int resultSetConcurrency, boolean reflective)
    {
        this.connection = connection;
        this.resultSetType = resultSetType;
        this.resultSetConcurrency = resultSetConcurrency;
    }
}
