package com.wm.jdbc.db2base;

import java.sql.SQLException;

/**
 * Prepares the SQL of a statement of a connection.
 */
public class StatementHelper
{
    private static String footprint = "$Revision: #1 $";

    public BaseConnection connection;
    public String sql;
    public int resultSetType;
    public int resultSetConcurrency;
    public int resultSetHoldability;
    public int fetchSize;
    /**
     * The rows the statement changed, -1 while it has a result set.
     */
    public int updateCount = -1;
    /**
     * The impl connection's handle of the statement on the server.
     */
    public Object cursor;

    public StatementHelper()
    {
    }

    public StatementHelper(BaseConnection connection, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        init(connection, sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    public void init(BaseConnection connection, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        this.connection = connection;
        this.sql = sql;
        this.resultSetType = resultSetType;
        this.resultSetConcurrency = resultSetConcurrency;
        this.resultSetHoldability = resultSetHoldability;
    }
}
