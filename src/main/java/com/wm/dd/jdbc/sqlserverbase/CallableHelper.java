package com.wm.dd.jdbc.sqlserverbase;

public class CallableHelper
{
    private static String footprint = "$Revision: #1 $";

    public DriverPreparedStatement statement;
    public DriverLogger logger;

    public CallableHelper()
    {
    }

    public CallableHelper(DriverPreparedStatement statement, DriverLogger logger)
    {
        init(statement, logger);
    }

    public void init(DriverPreparedStatement statement, DriverLogger logger)
    {
        this.statement = statement;
        this.logger = logger;
    }
}
