package com.wm.dd.jdbc.sqlserverbase;

public class StatementFactory
{
    private static String footprint = "$Revision: #1 $";

    public BaseConnection connection;
    public int resultSetType;
    public int resultSetConcurrency;
    public int resultSetHoldability;

    public StatementFactory()
    {
    }

    public StatementFactory(BaseConnection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
    {
        init(connection, resultSetType, resultSetConcurrency, resultSetHoldability, false);
    }

    public void init(BaseConnection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability, boolean reflective)
    {
        this.connection = connection;
        this.resultSetType = resultSetType;
        this.resultSetConcurrency = resultSetConcurrency;
        this.resultSetHoldability = resultSetHoldability;
    }
}
