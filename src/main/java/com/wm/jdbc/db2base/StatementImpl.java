package com.wm.jdbc.db2base;

import java.sql.SQLException;

/**
 * A statement of a connection.
 */
public class StatementImpl
{
    private static String footprint = "$Revision: #1 $";

    public BaseConnection connection;
    public int resultSetType;
    public int resultSetConcurrency;
    public int resultSetHoldability;
    public boolean isInternal;

    public StatementImpl()
    {
    }

    public StatementImpl(BaseConnection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        init(connection, resultSetType, resultSetConcurrency, resultSetHoldability, false);
    }

    public void init(BaseConnection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability, boolean isInternal) throws SQLException
    {
        this.connection = connection;
        this.resultSetType = resultSetType;
        this.resultSetConcurrency = resultSetConcurrency;
        this.resultSetHoldability = resultSetHoldability;
        this.isInternal = isInternal;
    }
}
