/*
 * Holds the SQL, result set type, concurrency and holdability, escape processing flag, parameter
 * info and parameter names of a procedure call. The constructor with arguments hands them to init,
 * which only stores them, so an instance made with no arguments can be set up the same way later.
 */
package com.wm.jdbc.db2base;

import java.sql.SQLException;

/**
 * A call of a stored procedure.
 */
public class CallableStatementImpl
{
    private static String footprint = "$Revision: #1 $";

    public BaseConnection connection;
    public String sql;
    public int resultSetType;
    public int resultSetConcurrency;
    public int resultSetHoldability;
    public boolean escapeProcessing;
    public ParameterInfo parameterInfo;
    public String[] parameterNames;

    public CallableStatementImpl()
    {
    }

    public CallableStatementImpl(BaseConnection connection, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability, boolean escapeProcessing, ParameterInfo parameterInfo, String[] parameterNames) throws SQLException
    {
        init(connection, sql, resultSetType, resultSetConcurrency, resultSetHoldability, escapeProcessing, parameterInfo, parameterNames);
    }

    /**
     * The references are stored as given, so a parameterNames array changed by the caller
     * afterwards is seen here too.
     */
    public void init(BaseConnection connection, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability, boolean escapeProcessing, ParameterInfo parameterInfo, String[] parameterNames) throws SQLException
    {
        this.connection = connection;
        this.sql = sql;
        this.resultSetType = resultSetType;
        this.resultSetConcurrency = resultSetConcurrency;
        this.resultSetHoldability = resultSetHoldability;
        this.escapeProcessing = escapeProcessing;
        this.parameterInfo = parameterInfo;
        this.parameterNames = parameterNames;
    }
}
