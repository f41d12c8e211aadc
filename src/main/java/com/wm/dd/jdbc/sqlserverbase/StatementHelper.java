package com.wm.dd.jdbc.sqlserverbase;

public class StatementHelper
{
    private static String footprint = "$Revision: #1 $";

    public DriverStatement statement;
    public DriverLogger logger;

    public StatementHelper()
    {
    }

    public StatementHelper(DriverStatement statement, DriverLogger logger)
    {
        init(statement, logger);
    }

    public void init(DriverStatement statement, DriverLogger logger)
    {
        this.statement = statement;
        this.logger = logger;
    }
}
